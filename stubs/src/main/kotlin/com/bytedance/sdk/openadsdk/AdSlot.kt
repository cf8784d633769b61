// Stands in for the GroMore (ByteDance ad mediation) SDK's ad slot, which no registry serves: the GroMore code id
// the host loads for.
package com.bytedance.sdk.openadsdk

class AdSlot(val codeId: String)
