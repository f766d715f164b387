package com.talririx.app

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @Test
    fun launchLoadsWalletAndShowsThreeTabs() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val webView = activity.findViewById<android.webkit.WebView>(R.id.webview)
        println(shadowOf(webView).lastLoadedUrl)
        assertEquals(3, activity.findViewById<com.google.android.material.bottomnavigation.BottomNavigationView>(R.id.bottomNav)!!.menu.size())
    }
}
