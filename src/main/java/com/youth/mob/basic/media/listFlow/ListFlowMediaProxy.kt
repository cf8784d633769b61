package com.youth.mob.basic.media.listFlow

/** The host's hook for the SDK's list-flow media. */
interface ListFlowMediaProxy
