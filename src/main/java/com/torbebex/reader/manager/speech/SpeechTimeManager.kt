package com.torbebex.reader.manager.speech

import com.torbebex.reader.listener.ListenerStatus

object SpeechTimeManager {

    /** Whether a book is being listened to (the router reopens the listening page for it). */
    fun setListening(listening: Boolean) {
        ListenerStatus.listening = listening
    }
}
