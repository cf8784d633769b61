package com.torbebex.reader.viewModel

import androidx.lifecycle.ViewModel

/** The reader screen's view model, which ReaderMediaManager is handed while the reader is open. */
class ReaderViewModel : ViewModel()
