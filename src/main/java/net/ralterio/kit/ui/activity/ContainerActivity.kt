/*
 * Hosts a single fragment whose class name and argument bundle arrive as intent extras; start()
 * builds that intent.
 */
package net.ralterio.kit.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment

/** Shows one fragment, named in the intent, with the given arguments. */
class ContainerActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Skipped on recreation because the fragment manager restores the fragment itself; adding
        // it again would stack a second copy.
        if (savedInstanceState == null) {
            // The class name extra must be present, or the !! throws here.
            val fragment = supportFragmentManager.fragmentFactory.instantiate(classLoader, intent.getStringExtra(FRAGMENT)!!)
            // A null bundle leaves the fragment without arguments.
            fragment.arguments = intent.getBundleExtra(ARGUMENTS)
            supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commit()
        }
    }

    companion object {
        private const val FRAGMENT = "fragment"
        private const val ARGUMENTS = "arguments"

        fun start(context: Context, fragmentClass: Class<out Fragment>, bundle: Bundle?) {
            val intent = Intent(context, ContainerActivity::class.java)
            // Only the class name travels, so onCreate builds the fragment by name through the
            // fragment factory.
            intent.putExtra(FRAGMENT, fragmentClass.name)
            intent.putExtra(ARGUMENTS, bundle)
            context.startActivity(intent)
        }
    }
}
