package com.mitabex.basic.model

/** A task-center entry; action names where NavHelper goes. */
class TaskCenterItem {
    var action: String? = null
}
