// The start: runs the app under Robolectric and taps as a person would.
package stubs

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.garriza.fsinventorystock.R
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric.buildActivity
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class Start {
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var screen: Activity

    @Test
    fun run() {
        val scanner = BluebirdScanner(app)
        open(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
        pass(3000)
        val scan = screen
        fun tap(id: Int) = scan.findViewById<TextView>(id).performClick()
        for (barcode in values("scan")) {
            scanner.label = barcode
            tap(R.id.btn_scan)
            pass(1500)
        }
        for (sku in values("sku")) {
            tap(R.id.tv_add)
            scan.findViewById<TextView>(R.id.ed_scan_data).text = sku
            tap(R.id.btn_scan)
            pass(0)
        }
    }

    private fun values(name: String) = System.getProperty(name, "").split(",").filter(String::isNotEmpty)

    private fun pass(ms: Long) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
        generateSequence { shadowOf(app).nextStartedActivity }.forEach(::open)
    }

    private fun open(intent: Intent) {
        screen = buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup().get()
        println(screen.javaClass.simpleName + ": " + texts(screen.window.decorView).joinToString(" | "))
    }

    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
