// Stand-in for the com.zsyd.openapi sign-in SDK's error (SDK not served by any registry).
package com.zsyd.openapi.model

class OpenAPIError(val code: Int, val message: String?)
