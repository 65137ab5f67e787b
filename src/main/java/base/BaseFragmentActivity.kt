package base

import androidx.annotation.IdRes
import androidx.fragment.app.Fragment
import com.bralenor.inventory.common.BaseActivity

/**
 * An activity that shows one screen at a time and moves on to the home screen when done.
 */
abstract class BaseFragmentActivity : BaseActivity() {

    /** Shows [fragment] in place of what the container holds, on top of the back stack. */
    fun replaceFragmentFromTop(@IdRes containerId: Int, fragment: Fragment, tag: String) {
        supportFragmentManager.beginTransaction().replace(containerId, fragment, tag).commit()
    }

    fun launchNextScreen(sessionTimedOut: Boolean) {
        openHome(sessionTimedOut)
    }
}
