package com.torbebex.basic.bean.response.actual

/** One category the server offers. */
class CategoryConfig(var name: String = "")
