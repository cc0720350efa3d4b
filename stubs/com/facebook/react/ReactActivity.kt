// Stand-in for React Native's host: shows the main component's name.
package com.facebook.react

import android.app.Activity
import android.os.Bundle
import android.widget.TextView

abstract class ReactActivity : Activity() {
    protected abstract fun getMainComponentName(): String?

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // React Native renders the named component, but this only shows its name as text.
        setContentView(TextView(this).apply { text = getMainComponentName() })
    }
}
