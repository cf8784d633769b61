package com.torbebex.basic

import androidx.lifecycle.ViewModel

/** Base of the app's view models. */
open class BasicViewModel : ViewModel()
