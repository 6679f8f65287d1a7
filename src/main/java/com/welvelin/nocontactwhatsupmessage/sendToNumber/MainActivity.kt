/*
 * Runs the main screen, where the user types a calling code into phoneNumberInput, the rest of the
 * number into nameInput and a message, then hands them to SendToNumberPresenter. The presenter
 * answers through the SendToNumberView callbacks here: sendMessage, showInvalidNumber,
 * showClipboardNumber, showAppChooser and onDirectSendUnavailable. onCreate wires the drawer, the
 * auto-scrolling tutorial carousel, the send-button enabling and a default calling code, and only
 * then binds the presenter. Ads start only after the consent flow allows them. Launch counts and
 * one-time flags live in Hawk, remote config gates optional features, and onResume and onPause
 * start and stop the carousel timer and the clipboard service.
 */
package com.welvelin.nocontactwhatsupmessage.sendToNumber

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.ClipboardManager
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.telephony.TelephonyManager
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.EditText
import android.widget.Toast
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.core.content.ContextCompat
import androidx.core.view.GravityCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.customview.customView
import com.welvelin.nocontactwhatappmessage.R
import com.welvelin.nocontactwhatsupmessage.chat.history.ChatHistoryActivity
import com.welvelin.nocontactwhatsupmessage.clipboard.ClippingService
import com.welvelin.nocontactwhatsupmessage.comingfeatures.UpcomingFeaturesActivity
import com.welvelin.nocontactwhatsupmessage.settings.SettingsActivity
import com.welvelin.nocontactwhatsupmessage.storage.Prefs
import com.welvelin.nocontactwhatsupmessage.widgets.SpeedyLinearLayoutManager
import com.google.android.gms.ads.MobileAds
import com.google.android.material.navigation.NavigationView
import com.google.android.material.textfield.TextInputEditText
import com.google.android.ump.ConsentInformation
import com.google.android.ump.ConsentRequestParameters
import com.google.android.ump.UserMessagingPlatform
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.i18n.phonenumbers.Phonenumber
import com.google.i18n.phonenumbers.PhoneNumberUtil
import com.jakewharton.rxbinding2.widget.RxTextView
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.Observables
import java.util.Locale
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import ads.InterstitialHelper
import ads.OverlayHelper
import base.BaseActivity
import base.IntentChooserFragment
import databinding.ActivityMainBinding
import com.orhanobut.hawk.Hawk
import rating.RateHelper
import send.PickContact
import share.SendToNumberView
import model.ShareContent
import send.StepItem
import send.StepsAdapter
import util.AppLauncher
import app.share.AppUtils
import app.share.ShareDialogLauncher
import app.share.ShareTarget
import app.share.WhatsAppSharer

class MainActivity : BaseActivity(), NavigationView.OnNavigationItemSelectedListener, SendToNumberView,
    IntentChooserFragment.Listener {
    /**
     * Public so other code can reach the views; it is assigned in onCreate, so any access before
     * that throws.
     */
    lateinit var binding: ActivityMainBinding
    private var presenter: SendToNumberPresenter? = null
    private var remoteConfig: FirebaseRemoteConfig? = null
    private var adsProvider: String? = null
    private val disposables: CompositeDisposable = CompositeDisposable()
    /**
     * Holds only the current carousel ticker; startBubbleTimer replaces it and onPause disposes
     * it.
     */
    private var timerSubscription: Disposable? = null
    private var giftMenuItem: MenuItem? = null
    private lateinit var speedyLayoutManager: SpeedyLinearLayoutManager
    /**
     * Theme read in onCreate; onActivityResult compares it with the current preference to decide
     * whether to restart the screen.
     */
    private var appTheme: String? = null
    private lateinit var consentInformation: ConsentInformation
    private val overlayHelper = OverlayHelper()
    private val interstitialHelper = InterstitialHelper()
    /**
     * Request code for the settings screen. Inside onActivityResult the parameter of the same name
     * hides this field.
     */
    private val requestCode: Int = 1020

    /**
     * A null result, for example when nothing is picked, leaves the message field unchanged;
     * otherwise the returned text replaces it.
     */
    private val pickContactLauncher =
        registerForActivityResult(PickContact()) { message ->
            message?.let { binding.appBar.content.messageInput.setText(it) }
        }
    /**
     * Set before MobileAds.initialize runs, so the second path in initConsent that reaches
     * initMobileAds returns early instead of initialising twice.
     */
    private val adsInitialized = AtomicBoolean(false)

    /**
     * Re-read on every onResume, so a change made in settings applies when the user comes back to
     * this screen.
     */
    private fun applySendKeyPreference() {
        // The option defaults to on when it has never been stored.
        val useSendKey = Hawk.get(getString(R.string.PREFS_KEY_use_send_key), true)
        if (useSendKey) {
            binding.appBar.content.messageInput.imeOptions = EditorInfo.IME_ACTION_SEND
            binding.appBar.content.messageInput.setOnEditorActionListener { _, actionId, _ ->
                if (actionId == EditorInfo.IME_ACTION_SEND && binding.appBar.content.sendButton.isEnabled) {
                    AppUtils.hideKeyboard(this@MainActivity, binding.appBar.content.sendButton)
                    binding.appBar.content.sendButton.callOnClick()
                } else if (binding.appBar.content.phoneNumberInput.text.isNullOrEmpty() || binding.appBar.content.nameInput.text.isNullOrEmpty()) {
                    Toast.makeText(
                        this@MainActivity,
                        getString(R.string.phone_number_missing),
                        Toast.LENGTH_SHORT
                    ).show()
                }
                // Returning true consumes every editor action, so the keyboard's default handling
                // never runs while the send key is in use.
                true
            }
        } else {
            // Reset to default behavior
            binding.appBar.content.messageInput.imeOptions = EditorInfo.IME_ACTION_DONE
            // Returning false leaves the DONE action to the default handling.
            binding.appBar.content.messageInput.setOnEditorActionListener { _, _, _ -> false }
        }
    }

    /**
     * Runs in the MobileAds initialisation callback, so both the overlay view and the interstitial
     * load happen only after ads are initialised. A null view from createView is not added.
     */
    private fun addBubbleView() {
        overlayHelper.createView(this)?.let { binding.appBar.content.bubbleContainer.addView(it) }
        interstitialHelper.load(this)
    }

    private fun shareApp() {
        val shareText = getString(R.string.share_string) + "\n" + getString(R.string.sent_using)
        val sendIntent = Intent()
        sendIntent.action = Intent.ACTION_SEND
        sendIntent.type = "text/plain"
        sendIntent.putExtra(Intent.EXTRA_TEXT, shareText)
        startActivity(Intent.createChooser(sendIntent, resources.getString(R.string.share_using)))
    }

    /**
     * Offered once: the shown flag is stored and both gift entry points are hidden before the
     * dialog opens, so the check in onCreate will not show the button again.
     */
    private fun showGiftDialog() {
        // An analytics failure is swallowed so it cannot block the dialog.
        try {
            FirebaseAnalytics.getInstance(this).logEvent("click_show_bubble_sort", Bundle())
        } catch (_: Exception) {
        }
        markBubbleSortShown()
        giftMenuItem?.isVisible = false
        binding.appBar.content.giftButton.visibility = View.GONE

        MaterialDialog(this)
            .customView(R.layout.bubble_sort_gift, null, scrollable = true, noVerticalPadding = true, dialogWrapContent = true)
            .positiveButton(R.string.cool) {
                try {
                    FirebaseAnalytics.getInstance(this).logEvent("click_download_bubble_sort", Bundle())
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                openBallSortApp()
            }
            .negativeButton(R.string.nah) {
                try {
                    FirebaseAnalytics.getInstance(this).logEvent("click_dismiss_bubble_sort", Bundle())
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            .show()
    }

    private fun requestContactsPermission() {
        MaterialDialog(this)
            .title(R.string.permission_needed_title)
            .message(R.string.permission_needed_message)
            .positiveButton(android.R.string.ok) {
                // Request code 1000 is matched in onRequestPermissionsResult, which opens the
                // history screen once permission is granted.
                requestPermissions(arrayOf(Manifest.permission.READ_CONTACTS), 1000)
            }
            .negativeButton(android.R.string.cancel)
            .show()
    }

    /**
     * All three conditions must pass: the remote flag is on, this is at least the second recorded
     * start, and the screen has not been shown before. On a first launch onCreate has just raised
     * the count from 0 to 1, so nothing shows; on the second launch the count is 2.
     */
    private fun showNewFeaturesIfNeeded() {
        val remoteConfig = remoteConfig ?: return
        val shouldShow = remoteConfig.getBoolean(getString(R.string.shouldShowNewFeaturesKey))
        val appStarts = Hawk.get(getString(R.string.PREFS_APP_STARTS), 0)
        val featuresShown = Hawk.get(getString(R.string.PREFS_UPCOMING_FEATURES_SHOWN_KEY), false)
        if (!shouldShow || appStarts <= 1 || featuresShown) return
        // The flag is stored before the activity starts, so the screen is shown at most once.
        Hawk.put(getString(R.string.PREFS_UPCOMING_FEATURES_SHOWN_KEY), true)
        startActivity(Intent(this, UpcomingFeaturesActivity::class.java))
    }

    /**
     * Called from onResume. Any earlier ticker is disposed first, so only one ticker drives the
     * list at a time.
     */
    private fun startBubbleTimer() {
        binding.appBar.content.stepsRecycler.post { binding.appBar.content.stepsRecycler.scrollToPosition(0) }
        timerSubscription?.dispose()
        // Ticks 0, 1, 2, 3 … map through tick % 3 + 1 to positions 1, 2, 3, 1, and so on. Position
        // 3 repeats the first step, and the scroll listener in onCreate jumps back to 0 when it is
        // reached, so the cycle looks continuous.
        timerSubscription = Flowable.interval(6,
            TimeUnit.SECONDS).observeOn(
            AndroidSchedulers.mainThread()).subscribe(
            {
                binding.appBar.content.stepsRecycler.post {
                    binding.appBar.content.stepsRecycler.smoothScrollToPosition(it.toInt() % 3 + 1)
                }
            },
            Throwable::printStackTrace)
    }

    private fun fetchRemoteConfig() {
        val remoteConfig = remoteConfig
        // A fetch with an 1800-second cache expiration is activated only on success. onCreate has
        // already read its values by then, so activated values apply only to later reads.
        remoteConfig?.fetch(1800L)?.addOnCompleteListener { task ->
            if (task.isComplete) {
                if (task.isSuccessful && task.exception == null) {
                    remoteConfig.activate().addOnCompleteListener { }
                }
            }
        }
    }

    /**
     * Only on devices whose manufacturer contains MEIZU. Every TextInputEditText under the view
     * gets a fully transparent hint colour.
     */
    private fun fixMeizuHints(view: View) {
        val manufacturer = Build.MANUFACTURER.uppercase(Locale.US)
        if (!manufacturer.contains("MEIZU")) return
        collectTextFields(view).forEach { resetHintColor(it) }
    }

    /**
     * Depth-first walk that returns the TextInputEditText views in child order. Leaf views of any
     * other type add nothing.
     */
    private fun collectTextFields(view: View): List<TextInputEditText> {
        return when (view) {
            is ViewGroup -> buildList {
                for (i in 0 until view.childCount) {
                    addAll(collectTextFields(view.getChildAt(i)))
                }
            }
            is TextInputEditText -> listOf(view)
            else -> emptyList()
        }
    }

    private fun resetHintColor(editText: TextInputEditText) {
        // Only fields that have a hint are changed; the same hint text is assigned again after the
        // colour change.
        if (editText.hint != null) {
            editText.setHintTextColor(Color.TRANSPARENT)
            editText.hint = editText.hint
        }
    }

    /**
     * Consent is requested as not under the age of consent. If the update succeeds, the form is
     * shown when required, and its dismissal starts ads when allowed. If it fails, only an
     * analytics event is logged.
     */
    private fun initConsent() {
        val params = ConsentRequestParameters.Builder().setTagForUnderAgeOfConsent(false).build()
        consentInformation = UserMessagingPlatform.getConsentInformation(this)
        consentInformation.requestConsentInfoUpdate(
            this, params,
            { UserMessagingPlatform.loadAndShowConsentFormIfRequired(this) { if (consentInformation.canRequestAds()) initMobileAds() } },
            { FirebaseAnalytics.getInstance(this).logEvent("request_consent_failed", Bundle()) },
        )
        // Checked at once as well, so consent stored from an earlier session lets ads start
        // without waiting for the asynchronous update.
        if (consentInformation.canRequestAds()) initMobileAds()
    }

    /**
     * Either value of the ads provider setting leads to initConsent.
     */
    private fun initConsentFlow() {
        val remoteConfig = FirebaseRemoteConfig.getInstance()
        if (remoteConfig.getString(getString(R.string.new_ads_provider)) == getString(R.string.ads_provider_admob)) {
            initConsent()
        } else {
            initConsent()
        }
    }

    private fun initMobileAds() {
        if (adsInitialized.get()) return
        adsInitialized.set(true)
        MobileAds.initialize(this@MainActivity.applicationContext) { addBubbleView() }
    }

    /**
     * When the system setting "firebase.test.lab" reads "true", only a toast is shown and neither
     * consent nor ads start. An exception while reading the setting still runs the consent flow.
     */
    private fun checkTestLabAndInit() {
        try {
            if ("true" == Settings.System.getString(this.contentResolver, "firebase.test.lab")) {
                Toast.makeText(this, "Firebase Test Lab", Toast.LENGTH_SHORT).show()
            } else {
                initConsentFlow()
            }
        } catch (_: Exception) {
            initConsentFlow()
        }
    }

    private fun openBallSortApp() {
        val launchIntent = AppLauncher.createLaunchIntent("com.adaptivebits.games.ballsort", packageManager)
        startActivity(launchIntent)
    }

    /**
     * Counts launches. A stored value above 100000 is treated as 0, so 100001 becomes 1 rather
     * than 100002.
     */
    fun incrementAppStarts() {
        val appStarts = Hawk.get(getString(R.string.PREFS_APP_STARTS), 0)
        val safeStarts = if (appStarts > 100_000) 0 else appStarts
        Hawk.put(getString(R.string.PREFS_APP_STARTS), safeStarts + 1)
    }

    fun markBubbleSortShown() {
        Hawk.put(getString(R.string.PREFS_BUBBLE_SORT_SHOWN), true)
    }

    fun isBubbleSortShown(): Boolean = Hawk.get(getString(R.string.PREFS_BUBBLE_SORT_SHOWN), false)

    /**
     * True from the third recorded start onward, for example a count of 3.
     */
    fun isReturningUser(): Boolean = Hawk.get(getString(R.string.PREFS_APP_STARTS), 0) > 2

    /**
     * The also block closes the drawer after every item, including unhandled ones, which still
     * return true.
     */
    override fun onNavigationItemSelected(item: MenuItem) = when (item.itemId) {
        R.id.nav_share -> {
            shareApp()
            true
        }
        R.id.nav_rate -> {
            RateHelper.showRateDialog(this)
            true
        }
        R.id.nav_settings -> {
            // The settings result arrives in onActivityResult, where a changed theme restarts the
            // screen.
            startActivityForResult(Intent(this@MainActivity,
                SettingsActivity::class.java), requestCode)
            true
        }
        R.id.nav_history -> {
            // History needs READ_CONTACTS. Without it, an explanation dialog asks first, and a
            // grant opens history from onRequestPermissionsResult.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS)
                == PackageManager.PERMISSION_GRANTED
            ) {
                startActivity(Intent(this, ChatHistoryActivity::class.java))
            } else {
                requestContactsPermission()
            }
            true
        }
        else -> true
    }.also { binding.drawerLayout.closeDrawer(GravityCompat.START) }

    /**
     * The interstitial helper runs the block after its ad step. In direct mode, an SMS compose
     * intent goes to the phone number with the text as its body; otherwise the presenter
     * dispatches the message with the optional attachment URI.
     */
    override fun sendMessage(qMessage: ShareContent, uri: Uri?, directDial: Boolean) {
        interstitialHelper.showThen(this) {
            if (directDial) {
                val smsUri = Uri.parse("smsto:${qMessage.phoneNumber}")
                val sendIntent = Intent(Intent.ACTION_SENDTO, smsUri).apply {
                    putExtra("sms_body", qMessage.text)
                }
                startActivity(sendIntent)
            } else {
                presenter?.dispatchMessage(qMessage, uri)
            }
        }
    }

    override fun showInvalidNumber() {
        Toast.makeText(this, R.string.invalid_number, Toast.LENGTH_LONG).show()
    }

    /**
     * Any failure to start the chosen intent becomes a toast instead of a crash.
     */
    override fun onIntentSelected(intent: Intent) {
        try {
            startActivity(intent)
        } catch (_: Exception) {
            Toast.makeText(this, getString(R.string.start_activity_error), Toast.LENGTH_LONG).show()
        }
    }

    /**
     * The parsed number is split across the two fields: the calling code goes into
     * phoneNumberInput and the national number into nameInput, so +49 30123456 fills them with 49
     * and 30123456.
     */
    override fun showClipboardNumber(phoneNumber: Phonenumber.PhoneNumber) {
        binding.appBar.content.phoneNumberInput.setText("${phoneNumber.countryCode}")
        binding.appBar.content.nameInput.setText("${phoneNumber.nationalNumber}")
    }

    override fun onDirectSendUnavailable() {
        Toast.makeText(this, R.string.whats_app_not_installed, Toast.LENGTH_SHORT).show()
    }

    override fun showAppChooser(intents: List<ShareTarget>) {
        ShareDialogLauncher.instance.showShareDialog(intents, supportFragmentManager)
    }

    /**
     * The theme check runs for every result. If the theme preference differs from the one read in
     * onCreate, the current intent is restarted in a cleared task without animation.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (Prefs.getAppTheme() != appTheme) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NO_ANIMATION)
            startActivity(intent)
        }
        // Request 1 returns an attachment URI, and the send is repeated with the current field
        // values and that URI. Request 111 returns text in the "message" extra, which replaces the
        // message field.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            val uri = data?.data
            presenter?.onSendWithUri(
                binding.appBar.content.phoneNumberInput.text.toString(),
                binding.appBar.content.nameInput.text.toString(),
                binding.appBar.content.messageInput.text.toString(),
                uri,
            )
        } else if (requestCode == 111 && resultCode == Activity.RESULT_OK) {
            val message = data?.extras?.getString("message")
            message?.let {
                binding.appBar.content.messageInput.setText(it)
            }
        }
    }

    /**
     * An open drawer takes the back press; only a closed drawer lets the activity handle it.
     */
    override fun onBackPressed() {
        if (binding.drawerLayout.isDrawerOpen(GravityCompat.START)) {
            binding.drawerLayout.closeDrawer(GravityCompat.START)
        } else {
            super.onBackPressed()
        }
    }

    @SuppressLint("CheckResult")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        appTheme = Prefs.getAppTheme()
        window.decorView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.appBar.toolbar.setNavigationIcon(R.drawable.btn_menu_hamburgr)
        setSupportActionBar(binding.appBar.toolbar)
        supportActionBar?.title = null
        // Runs before the rest of the setup so the hint colours are changed once on the inflated
        // layout.
        fixMeizuHints(binding.appBar.content.contentRoot)

        // Consent and ads may start here, before the rest of the screen is wired.
        checkTestLabAndInit()

        val drawerToggle = ActionBarDrawerToggle(this,
            binding.drawerLayout,
            binding.appBar.toolbar,
            R.string.navigation_drawer_open,
            R.string.navigation_drawer_close)
        binding.drawerLayout.addDrawerListener(drawerToggle)
        drawerToggle.syncState()
        binding.navigationView.setNavigationItemSelectedListener(this)

        // Steps / tutorial section
        val stepsRecycler = binding.appBar.content.stepsRecycler
        // Four items where the last repeats the first, so the carousel can jump from the fourth
        // item to the first without a visible change.
        stepsRecycler.adapter = StepsAdapter(

            listOf(
                StepItem(R.drawable.ic_step_1, R.color.step_1, R.string.step_1_text),
                StepItem(R.drawable.ic_step_2, R.color.step_2, R.string.step_2_text),
                StepItem(R.drawable.ic_step_3, R.color.step_3, R.string.step_3_text),
                StepItem(R.drawable.ic_step_1, R.color.step_1, R.string.step_1_text),
            ), this
        )
        // Disabled so the carousel is driven by the timer rather than the user.
        stepsRecycler.isEnabled = false
        speedyLayoutManager = SpeedyLinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        stepsRecycler.layoutManager = speedyLayoutManager
        LinearSnapHelper().attachToRecyclerView(stepsRecycler)
        stepsRecycler.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val position = speedyLayoutManager.findLastVisibleItemPosition()
                val count = recyclerView.adapter?.itemCount ?: return
                // With four items the check fires when the last visible position is 3, because 3 %
                // 3 == 0, and the list jumps back to the first item. Position 0 is excluded so the
                // start does not loop.
                if (position > 0 && position % (count - 1) == 0) {
                    recyclerView.scrollToPosition(0)
                }
            }
        })

        // Defaults are registered asynchronously, and the values are read right after, in this
        // same method.
        remoteConfig = FirebaseRemoteConfig.getInstance()
        remoteConfig?.setDefaultsAsync(R.xml.remote_config_defaults)
            ?.addOnCompleteListener { }
        adsProvider = remoteConfig?.getString(getString(R.string.new_ads_provider))

        // The two text streams are combined, so an emission occurs only after both fields have
        // reported text. RxBinding emits the current text on subscription, so the button state is
        // set straight away.
        val phoneNumberValid = Observables.combineLatest(
            RxTextView.textChanges(binding.appBar.content.nameInput)
                .map { it.isNotEmpty() },
            RxTextView.textChanges(binding.appBar.content.phoneNumberInput)
                .map { it.isNotEmpty() })
            { isNameValid: Boolean, isPhoneValid: Boolean ->
                isNameValid && isPhoneValid
            }
        disposables.add(phoneNumberValid.subscribe { enabled: Boolean ->
            binding.appBar.content.sendIcon.setColorFilter(
                if (enabled) ContextCompat.getColor(this,
                    R.color.button_color) else ContextCompat.getColor(this, R.color.button_color_disabled)
            )
            // The send button is enabled only when both fields are non-empty.
            binding.appBar.content.sendButton.isEnabled = enabled
        })

        binding.appBar.content.sendButton.setOnClickListener { sendMessage(binding.appBar.content.messageInput.text.toString()) }

        // The pick-contact button shows only when its remote flag is true; if the config is null,
        // the layout's own visibility stays.
        remoteConfig?.let {
            binding.appBar.content.pickContactButton.visibility =
                if (it.getBoolean(getString(R.string.should_show_predefined_android_v_6_1_0))) View.VISIBLE else View.GONE
        }

        binding.appBar.content.pickContactButton.setOnClickListener {
            pickContactLauncher.launch(0)
        }

        // Returning users who have not seen the gift dialog get the gift button.
        if (isReturningUser() && !isBubbleSortShown()) {
            giftMenuItem?.isVisible = false
            binding.appBar.content.giftButton.visibility = View.VISIBLE
        }
        binding.appBar.content.giftButton.setOnClickListener { showGiftDialog() }

        var countryCode: Int
        try {
            val telephonyManager = this.getSystemService(TELEPHONY_SERVICE) as TelephonyManager
            // The network country ISO is mapped to a calling code. An unknown (0) or 1 result is
            // rechecked against the SIM country; still unknown, or any exception, leaves 1.
            countryCode = PhoneNumberUtil.getInstance().getCountryCodeForRegion(telephonyManager.networkCountryIso.uppercase())
            if (countryCode == 0 || countryCode == 1) {
                countryCode = PhoneNumberUtil.getInstance().getCountryCodeForRegion(telephonyManager.simCountryIso.uppercase())
            }
            if (countryCode == 0) countryCode = 1
        } catch (e: Exception) {
            countryCode = 1
            e.printStackTrace()
        }
        // Prefills the calling-code field, for example 44 for a GB network, and 1 when nothing is
        // resolved.
        binding.appBar.content.phoneNumberInput.setText(countryCode.toString())

        // Bound after the country code default, so a number read from the clipboard keeps its own code.
        presenter = SendToNumberPresenter()
        presenter?.bind(this,
            WhatsAppSharer(this),
            FirebaseAnalytics.getInstance(this),
            getSystemService(CLIPBOARD_SERVICE) as ClipboardManager)

        // Passed this screen and the values 1 and 5.
        RateHelper.showRateIfNeeded(this, 1, 5)
        // Attaches the keyboard-hiding touch handler across the whole content tree.
        setupUI(binding.appBar.content.contentRoot)
        // Runs before showNewFeaturesIfNeeded, so that check sees the count for this launch.
        incrementAppStarts()
        showNewFeaturesIfNeeded()
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_main, menu)
        // Kept so showGiftDialog can hide the item later; it stays null until the menu is created.
        giftMenuItem = menu?.findItem(R.id.action_open_gift)
        giftMenuItem?.isVisible = false
        return super.onCreateOptionsMenu(menu)
    }

    override fun onDestroy() {
        // Disposing the composite stops the send-button subscription made in onCreate.
        if (!disposables.isDisposed) disposables.dispose()
        overlayHelper.clear()
        interstitialHelper.release()
        super.onDestroy()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.action_open_gift -> {
                try {
                    FirebaseAnalytics.getInstance(this).logEvent("click_open_quick_cleaner", Bundle())
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                showGiftDialog()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * Below API level O, leaving the screen starts ClippingService unless the clipping preference,
     * which defaults to true, is off. onResume stops it again. The carousel ticker is also
     * disposed here.
     */
    override fun onPause() {
        super.onPause()
        val shouldClip = Hawk.get("PREFS_CLIPPING_KEY", true)
        if (shouldClip && Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            startService(Intent(this, ClippingService::class.java))
        }
        timerSubscription?.let { if (!it.isDisposed) it.dispose() }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Handles the contacts request raised by requestContactsPermission; a denial or an empty
        // result does nothing.
        if (requestCode == 1000 && grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startActivity(Intent(this, ChatHistoryActivity::class.java))
        }
    }

    override fun onResume() {
        ContextCompat.getColor(this, R.color.black54)
        fetchRemoteConfig()
        super.onResume()
        // Pairs with onPause, so on older devices the clipping service runs only while this screen
        // is in the background.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            stopService(Intent(this, ClippingService::class.java))
        }
        startBubbleTimer()
        applySendKeyPreference()
    }

    @SuppressLint("ClickableViewAccessibility")
    fun setupUI(view: View) {
        if (view !is EditText && view !is Button) {
            view.setOnTouchListener { _, _ ->
                AppUtils.hideKeyboard(this, view)
                false
            }
        }
        if (view is ViewGroup) {
            for (i in 0 until view.childCount) {
                val innerView = view.getChildAt(i)
                if (innerView != null) setupUI(innerView)
            }
        }
    }

    /**
     * Used by the send button and the IME send action. The message is passed in, while the two
     * number fields are read from the views at call time.
     */
    fun sendMessage(message: String) {
        presenter?.onSendClicked(
            binding.appBar.content.phoneNumberInput.text.toString(),
            binding.appBar.content.nameInput.text.toString(),
            message
        )
    }
}
