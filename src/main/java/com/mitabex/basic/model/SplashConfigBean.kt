package com.mitabex.basic.model

import java.io.Serializable

/** Part of ModuleMediaConfig; the app reads none of its fields. */
class SplashConfigBean : Serializable
