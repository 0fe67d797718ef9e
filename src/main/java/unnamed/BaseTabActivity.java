package unnamed;

/** The base of the screens whose pages are action-bar tabs (they need the window's action bar). */
public class BaseTabActivity extends BaseActivity {
}
