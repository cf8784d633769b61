// Stand-in for the com.zsyd.openapi sign-in SDK (not served by any registry): signs a non-empty uid in, refuses others.
package com.zsyd.openapi

import com.zsyd.openapi.model.LoginResult
import com.zsyd.openapi.model.OpenAPIError

interface OpenAPICallback<T> {
    fun onResult(result: T?)

    fun onError(openAPIError: OpenAPIError?)
}

class OpenAPIGenerator private constructor() {
    fun login(uid: String?, callback: OpenAPICallback<LoginResult>) {
        if (uid.isNullOrEmpty()) {
            callback.onError(OpenAPIError(401, "uid is empty"))
            return
        }
        callback.onResult(LoginResult(true))
    }

    companion object {
        private val generator by lazy { OpenAPIGenerator() }

        @JvmStatic
        fun getInstance(): OpenAPIGenerator = generator
    }
}
