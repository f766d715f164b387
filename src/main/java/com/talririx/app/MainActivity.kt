package com.talririx.app

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.webkit.CookieManager
import android.webkit.PermissionRequest
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.talririx.app.databinding.ActivityMainBinding
import com.google.android.material.navigation.NavigationBarView

/**
 * Native shell around the website: a WebView host with a native bottom tab bar.
 */
class MainActivity : AppCompatActivity() {

    private lateinit var binding: ActivityMainBinding
    private val base = BuildConfig.BASE_URL.trimEnd('/')
    private val baseHost = Uri.parse(BuildConfig.BASE_URL).host ?: ""
    private var fileCallback: ValueCallback<Array<Uri>>? = null
    private var pendingPermRequest: PermissionRequest? = null

    // <input type=file> chooser; the picked files go back to the WebView callback.
    private val fileChooser = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { res ->
        val data = if (res.resultCode == RESULT_OK) WebChromeClient.FileChooserParams.parseResult(res.resultCode, res.data) else null
        fileCallback?.onReceiveValue(data)
        fileCallback = null
    }

    // Runtime CAMERA permission for a pending WebView camera request.
    private val camPerm = registerForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { granted ->
        val r = pendingPermRequest
        if (r != null) { if (granted) r.grant(arrayOf(PermissionRequest.RESOURCE_VIDEO_CAPTURE)) else r.deny() }
        pendingPermRequest = null
    }

    // Path fragments of auth screens; the tab bar is hidden on them.
    private val authWords = listOf("login", "register", "signup", "password", "forgot", "verify-email", "reset")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.webview.apply {
            settings.apply {
                javaScriptEnabled = true
                domStorageEnabled = true
                mediaPlaybackRequiresUserGesture = false
                allowFileAccess = false
                userAgentString = "$userAgentString TalririxApp/1.0"
            }
            // Keep session cookies across app restarts (the OS cookie jar holds
            // the website's own cookies).
            CookieManager.getInstance().apply {
                setAcceptCookie(true)
                setAcceptThirdPartyCookies(binding.webview, true)
            }

            webViewClient = object : WebViewClient() {
                override fun shouldOverrideUrlLoading(view: WebView, req: WebResourceRequest): Boolean {
                    val url = req.url
                    if (url.host == baseHost) return if ((url.path ?: "/").trim('/').isEmpty()) { view.loadUrl(base + BuildConfig.PATH_WALLET); true } else false // empty path → Wallet
                    // External links → system app, never in-process.
                    try { startActivity(Intent(Intent.ACTION_VIEW, url)) } catch (e: Throwable) { /* no handler */ }
                    return true
                }

                override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
                    binding.progress.visibility = View.VISIBLE
                }

                override fun onPageFinished(view: WebView, url: String) {
                    binding.progress.visibility = View.GONE
                    binding.swipe.isRefreshing = false
                    CookieManager.getInstance().flush()
                    // Hide the site header on every hosted page; the native
                    // bottom bar replaces it. CSS-only.
                    view.evaluateJavascript("(function(){var s=document.createElement('style');s.textContent='header.nav{display:none!important}';document.head.appendChild(s);})();", null)
                    // Reflect the site's current tab in our native bottom bar.
                    updateTabs(url)
                }

                override fun onReceivedError(view: WebView, req: WebResourceRequest, err: WebResourceError) {
                    if (req.isForMainFrame) {
                        // Offline: friendly local page; pull-to-refresh retries.
                        view.loadDataWithBaseURL(null,
                            "<body style='background:#0B0E11;color:#fff;font-family:sans-serif;text-align:center;padding-top:30vh'>" +
                            "<h3>No connection</h3><p>Check your internet and pull down to retry.</p></body>",
                            "text/html", "utf-8", req.url.toString())
                    }
                }
            }

            webChromeClient = object : WebChromeClient() {
                // Uploads: the system file picker result is handed back to the page.
                override fun onShowFileChooser(
                    w: WebView, cb: ValueCallback<Array<Uri>>, p: FileChooserParams
                ): Boolean {
                    fileCallback?.onReceiveValue(null)
                    fileCallback = cb
                    return try { fileChooser.launch(p.createIntent()); true } catch (e: Exception) { fileCallback = null; false }
                }

                // Camera access for the page needs the VIDEO_CAPTURE resource
                // plus the Android CAMERA permission; anything else is denied.
                override fun onPermissionRequest(req: PermissionRequest) {
                    runOnUiThread {
                        val wanted = req.resources.contains(PermissionRequest.RESOURCE_VIDEO_CAPTURE)
                        if (!wanted) { req.deny(); return@runOnUiThread }
                        val have = ContextCompat.checkSelfPermission(this@MainActivity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                        if (have) req.grant(arrayOf(PermissionRequest.RESOURCE_VIDEO_CAPTURE))
                        else { pendingPermRequest = req; camPerm.launch(Manifest.permission.CAMERA) }
                    }
                }
            }

            // Downloads / file links → system handler.
            setDownloadListener { url, _, _, _, _ ->
                try { startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url))) } catch (e: Throwable) { /* ignore */ }
            }
        }

        binding.swipe.setColorSchemeColors(0xFFF0B90B.toInt())
        binding.swipe.setOnRefreshListener { binding.webview.reload() }
        binding.bottomNav.setOnItemSelectedListener(tabListener)

        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                if (binding.webview.canGoBack()) binding.webview.goBack() else finish()
            }
        })

        if (savedInstanceState != null) binding.webview.restoreState(savedInstanceState)
        else binding.webview.loadUrl(base + BuildConfig.PATH_WALLET)
    }

    // ── Native bottom nav: the app's main navigation ───────────────────────
    private val tabListener = NavigationBarView.OnItemSelectedListener { item ->
        val path = when (item.itemId) {
            R.id.tab_p2p     -> BuildConfig.PATH_P2P
            R.id.tab_profile -> BuildConfig.PATH_PROFILE
            else             -> BuildConfig.PATH_WALLET
        }
        val cur = Uri.parse(binding.webview.url ?: "").path ?: ""
        if (!cur.startsWith(path)) binding.webview.loadUrl(base + path)
        true
    }

    /** Map the loaded site URL onto a tab; hide the bar on auth screens. */
    private fun updateTabs(url: String) {
        val u = Uri.parse(url)
        if (u.host != baseHost) return
        val p = (u.path ?: "/").lowercase()
        val onAuth = p.trim('/').isEmpty() || authWords.any { p.contains(it) }
        binding.bottomNav.visibility = if (onAuth) View.GONE else View.VISIBLE
        if (onAuth) return
        val id = when {
            p.startsWith(BuildConfig.PATH_P2P) -> R.id.tab_p2p
            p.startsWith(BuildConfig.PATH_PROFILE) || p.contains("security") || p.contains("rank") ||
                p.contains("rewards") || p.contains("pin") || p.contains("api-key") || p.contains("support") -> R.id.tab_profile
            else -> R.id.tab_wallet   // default = Wallet
        }
        if (binding.bottomNav.selectedItemId != id) {
            binding.bottomNav.setOnItemSelectedListener(null)   // no recursive nav
            binding.bottomNav.selectedItemId = id
            binding.bottomNav.setOnItemSelectedListener(tabListener)
        }
    }

    override fun onSaveInstanceState(out: Bundle) {
        super.onSaveInstanceState(out)
        binding.webview.saveState(out)
    }

    override fun onPause() {
        super.onPause()
        CookieManager.getInstance().flush()
    }
}
