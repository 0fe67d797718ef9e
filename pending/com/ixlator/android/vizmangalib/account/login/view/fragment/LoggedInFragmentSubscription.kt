// Lines of account/login/view/fragment/LoggedInFragment.kt that wait for the subscription view
// model (unnamed.SubscriptionViewModel, most likely unnamed.VmSubscriptionViewModel, which the
// subscription issue brings into the build). Their observer is empty; move them back with the
// imports androidx.fragment.app.viewModels and unnamed.SubscriptionViewModel.

  // field of LoggedInFragment
  private val subscriptionViewModel: SubscriptionViewModel by viewModels()

  // first lines of onViewCreated, after super.onViewCreated
    subscriptionViewModel.listener.observe(viewLifecycleOwner) {
    }
