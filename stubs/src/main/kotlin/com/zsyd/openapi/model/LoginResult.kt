// Stand-in for the com.zsyd.openapi sign-in SDK's login result (SDK not served by any registry).
package com.zsyd.openapi.model

class LoginResult(val isSuccess: Boolean)
