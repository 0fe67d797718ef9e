package unnamed

import androidx.lifecycle.ViewModel

/** The main screen's shared view model; the series list only declares it. */
class MainViewModel : ViewModel()
