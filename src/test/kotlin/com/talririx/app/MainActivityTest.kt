/*
 * Robolectric tests drive MainActivity through the shadow of its WebView, calling the registered
 * WebViewClient, WebChromeClient and DownloadListener directly and checking tabs, views, started
 * intents and loaded URLs. The activity, binding and shadow are lazy and chained (web needs
 * binding, binding needs activity), so the first use of any of them creates, starts and resumes
 * the activity through the controller. The request helper and the Camera class are minimal fakes
 * of platform callback arguments, and Camera records whether it was granted or denied.
 */
package com.talririx.app

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.webkit.PermissionRequest
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.talririx.app.databinding.ActivityMainBinding
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowWebView
import org.robolectric.util.ReflectionHelpers

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private val base = BuildConfig.BASE_URL
    private val controller: ActivityController<MainActivity> = Robolectric.buildActivity(MainActivity::class.java)
    /**
     * The first access runs setup(), so any load the activity makes at launch is already recorded
     * before a test's first assertion.
     */
    private val activity by lazy { controller.setup().get() }
    /**
     * Binds the content view's existing first child rather than inflating a new layout, so
     * assertions read the same views the activity is using.
     */
    private val binding by lazy { ActivityMainBinding.bind(activity.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0)) }
    private val web: ShadowWebView by lazy { shadowOf(binding.webview) }

    /**
     * Only the URL and the main-frame flag vary between calls; the other request fields are fixed
     * to a plain GET with a gesture and no headers.
     */
    private fun request(url: String, mainFrame: Boolean) = object : WebResourceRequest {
        override fun getUrl(): Uri = Uri.parse(url)
        override fun isForMainFrame() = mainFrame
        override fun isRedirect() = false
        override fun hasGesture() = true
        override fun getMethod() = "GET"
        override fun getRequestHeaders() = emptyMap<String, String>()
    }

    /**
     * Asks for a single resource, and grant or deny only records the outcome so that a test can
     * check which one the activity chose.
     */
    private class Camera(private val wanted: String) : PermissionRequest() {
        var granted: Array<String>? = null
        var denied = false
        override fun getOrigin(): Uri = Uri.parse("https://app.example")
        override fun getResources() = arrayOf(wanted)
        override fun grant(resources: Array<String>) { granted = resources }
        override fun deny() { denied = true }
    }

    /**
     * Simulates the WebView reporting that a page finished loading, which is where tab selection
     * and nav visibility are checked in these tests.
     */
    private fun finish(url: String) = web.webViewClient.onPageFinished(binding.webview, url)

    @Test
    fun launchLoadsWalletAndShowsThreeTabs() {
        assertEquals("$base/wallet", web.lastLoadedUrl)
        assertEquals(3, binding.bottomNav.menu.size())
    }

    @Test
    fun tabsLoadTheirPathUnlessAlreadyShown() {
        binding.bottomNav.selectedItemId = R.id.tab_p2p
        assertEquals("$base/p2p", web.lastLoadedUrl)
        binding.bottomNav.selectedItemId = R.id.tab_profile
        assertEquals("$base/profile", web.lastLoadedUrl)
        // Makes the current WebView URL a wallet subpath, so selecting the wallet tab below
        // triggers no new load and lastLoadedUrl stays on the profile path.
        web.pushEntryToHistory("$base/wallet/assets")
        binding.bottomNav.selectedItemId = R.id.tab_wallet
        assertEquals("$base/profile", web.lastLoadedUrl)
    }

    @Test
    fun pageLoadsDriveProgressStyleAndTabs() {
        web.webViewClient.onPageStarted(binding.webview, "$base/p2p", null)
        assertEquals(View.VISIBLE, binding.progress.visibility)
        binding.swipe.isRefreshing = true
        // A deeper path, /p2p/ads, still selects the p2p tab, so the match is on the path prefix.
        finish("$base/p2p/ads")
        assertEquals(View.GONE, binding.progress.visibility)
        assertFalse(binding.swipe.isRefreshing)
        // The finished page gets a script injected that hides the site's own header navigation.
        assertTrue(web.lastEvaluatedJavascript.contains("header.nav{display:none!important}"))
        assertEquals(R.id.tab_p2p, binding.bottomNav.selectedItemId)
        // /security is expected to select the profile tab even though the path is not /profile.
        finish("$base/security")
        assertEquals(R.id.tab_profile, binding.bottomNav.selectedItemId)
        // /markets matches neither p2p nor profile here and ends on the wallet tab.
        finish("$base/markets")
        assertEquals(R.id.tab_wallet, binding.bottomNav.selectedItemId)
        assertEquals("$base/wallet", web.lastLoadedUrl)
        finish("$base/login")
        assertEquals(View.GONE, binding.bottomNav.visibility)
        finish("$base/p2p")
        assertEquals(View.VISIBLE, binding.bottomNav.visibility)
        // The bare site root hides the bottom nav just as /login does.
        finish("$base/")
        assertEquals(View.GONE, binding.bottomNav.visibility)
        // A page on another host leaves the tab selection where it was.
        finish("https://other.example/p2p")
        assertEquals(R.id.tab_p2p, binding.bottomNav.selectedItemId)
    }

    @Test
    fun ownLinksStayRootGoesToWalletOthersGoOut() {
        val client = web.webViewClient
        // Selecting the tab loads $base/p2p, so the next check proves that returning false for an
        // own link added no loadUrl of its own.
        binding.bottomNav.selectedItemId = R.id.tab_p2p
        assertFalse(client.shouldOverrideUrlLoading(binding.webview, request("$base/p2p/order/7", true)))
        assertEquals("$base/p2p", web.lastLoadedUrl)
        // The site root is intercepted (true) and redirected to the wallet path instead.
        assertTrue(client.shouldOverrideUrlLoading(binding.webview, request("$base/", true)))
        assertEquals("$base/wallet", web.lastLoadedUrl)
        // A foreign link is intercepted and handed to an ACTION_VIEW intent outside the app.
        assertTrue(client.shouldOverrideUrlLoading(binding.webview, request("https://other.example/x", true)))
        val out = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, out.action)
        assertEquals("https://other.example/x", out.dataString)
    }

    @Test
    fun offlinePageOnlyForMainFrameAndPullReloads() {
        val err = object : WebResourceError() {
            override fun getErrorCode() = -2
            override fun getDescription() = "offline"
        }
        // An error on a subresource must not replace the page, so no data load is recorded.
        web.webViewClient.onReceivedError(binding.webview, request("$base/img.png", false), err)
        assertNull(web.lastLoadDataWithBaseURL)
        web.webViewClient.onReceivedError(binding.webview, request("$base/p2p", true), err)
        assertTrue(web.lastLoadDataWithBaseURL.data.contains("No connection"))
        // The failed URL becomes the history URL of the offline page, which keeps it as the
        // current entry for back and reload.
        assertEquals("$base/p2p", web.lastLoadDataWithBaseURL.historyUrl)

        // SwipeRefreshLayout has no public getter for its listener, so the private field is read
        // to simulate a pull gesture.
        ReflectionHelpers.getField<SwipeRefreshLayout.OnRefreshListener>(binding.swipe, "mListener").onRefresh()
        assertEquals(1, web.reloadInvocations)
    }

    @Test
    fun fileChooserCancelHandsNullToThePage() {
        // Starts as a non-null empty array so that assertNull proves the callback really received
        // null rather than never running.
        var got: Array<Uri>? = arrayOf()
        var calls = 0
        val params = object : WebChromeClient.FileChooserParams() {
            override fun getMode() = MODE_OPEN
            override fun getAcceptTypes() = arrayOf("image/*")
            override fun isCaptureEnabled() = false
            override fun getTitle() = null
            override fun getFilenameHint() = null
            override fun createIntent() = Intent(Intent.ACTION_GET_CONTENT).setType("image/*")
        }
        // Returning true tells the WebView that the activity took ownership of the callback.
        assertTrue(web.webChromeClient.onShowFileChooser(binding.webview, { got = it; calls++ }, params))
        val started = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, started.intent.action)
        // A cancelled result with no data must still call the callback exactly once.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_CANCELED, null)
        assertEquals(1, calls)
        assertNull(got)
    }

    @Test
    fun cameraGrantedWhenHeldAskedWhenNotOthersDenied() {
        val chrome = web.webChromeClient
        val audio = Camera(PermissionRequest.RESOURCE_AUDIO_CAPTURE)
        // Audio capture is denied without any permission check.
        chrome.onPermissionRequest(audio)
        assertTrue(audio.denied)

        shadowOf(activity.application).grantPermissions(Manifest.permission.CAMERA)
        val held = Camera(PermissionRequest.RESOURCE_VIDEO_CAPTURE)
        chrome.onPermissionRequest(held)
        assertEquals(PermissionRequest.RESOURCE_VIDEO_CAPTURE, held.granted!!.single())

        shadowOf(activity.application).denyPermissions(Manifest.permission.CAMERA)
        // Runs once with the user allowing and once refusing; CAMERA is revoked at the end of each
        // pass so that the next request asks again.
        for (answer in listOf(true, false)) {
            val asked = Camera(PermissionRequest.RESOURCE_VIDEO_CAPTURE)
            chrome.onPermissionRequest(asked)
            val ask = shadowOf(activity).lastRequestedPermission
            assertEquals(Manifest.permission.CAMERA, ask.requestedPermissions.single())
            // Keeps the app-level permission state in line with the result reported below.
            if (answer) shadowOf(activity.application).grantPermissions(Manifest.permission.CAMERA)
            activity.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions,
                intArrayOf(if (answer) 0 else -1))
            assertEquals(answer, asked.granted != null)
            assertEquals(!answer, asked.denied)
            shadowOf(activity.application).denyPermissions(Manifest.permission.CAMERA)
        }
    }

    @Test
    fun downloadsBackAndSavedState() {
        // A download is handed to an external activity as the plain URL.
        web.downloadListener.onDownloadStart("$base/statement.pdf", "", "", "application/pdf", 10)
        assertEquals("$base/statement.pdf", shadowOf(activity).nextStartedActivity.dataString)

        web.pushEntryToHistory("$base/p2p")
        // With history available, back goes through the WebView and the activity stays open.
        web.setCanGoBack(true)
        activity.onBackPressedDispatcher.onBackPressed()
        assertEquals(1, web.goBackInvocations)
        assertFalse(activity.isFinishing)

        val saved = Bundle()
        // The saved bundle is fed to a fresh activity, whose WebView is expected to reopen the
        // last history entry, $base/p2p.
        controller.saveInstanceState(saved)
        val restored = Robolectric.buildActivity(MainActivity::class.java).setup(saved).get()
        assertEquals("$base/p2p", shadowOf(restored.findViewById<WebView>(R.id.webview)).lastLoadedUrl)

        // Without history, back falls through and finishes the activity.
        web.setCanGoBack(false)
        activity.onBackPressedDispatcher.onBackPressed()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun bindingNamesTheMissingView() {
        // A detached copy of the layout, so removing a view does not touch the running activity.
        val root = activity.layoutInflater.inflate(R.layout.activity_main, null) as ViewGroup
        root.removeView(root.findViewById(R.id.bottomNav))
        val e = runCatching { ActivityMainBinding.bind(root) }.exceptionOrNull()
        // Generated view binding reports a missing required view by throwing a
        // NullPointerException that names its id.
        assertTrue(e is NullPointerException && e.message!!.contains("bottomNav"))
    }
}
