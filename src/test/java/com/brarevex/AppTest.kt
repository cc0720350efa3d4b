/*
 * Robolectric tests for the launcher screen, the card inbox, real-time triggers and the push-amp
 * job. They publish a body on the RestServer for each app id and path before the code under test
 * requests it. Each test works with its own app id. Since syncs run on the shared executor, checks
 * poll through waitFor. Job scheduling is read back as the pending job with id 91001.
 */
package com.brarevex

import android.app.Notification.EXTRA_TITLE
import android.app.NotificationManager
import android.app.job.*
import android.content.Intent
import android.os.Looper
import android.view.*
import android.widget.TextView
import com.moengage.cards.core.internal.CardStore
import com.moengage.cards.core.internal.model.SyncData
import com.moengage.cards.core.internal.repository.remote.ResponseParser
import com.moengage.cards.core.model.enums.SyncType.INBOX_OPEN
import com.moengage.cards.ui.CardActivity
import com.moengage.cards.ui.EXTRA_APP_ID
import com.moengage.cards.ui.internal.NewUpdateHandler
import com.moengage.core.internal.SdkInstanceManager
import com.moengage.core.internal.lifecycle.LifecycleManager
import com.moengage.core.internal.model.*
import com.moengage.core.internal.rest.*
import com.moengage.pushamp.internal.PushAmpModuleManager
import com.moengage.rtt.internal.*
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric.*
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

private val context get() = RuntimeEnvironment.getApplication()

/**
 * Polls up to 500 times, about five seconds plus idle time, and fails the test if check never
 * holds. The main looper is drained first, so posted UI work and LiveData updates run before each
 * check.
 */
private fun waitFor(check: () -> Boolean) {
    repeat(500) {
        shadowOf(Looper.getMainLooper()).idle()
        if (check()) return
        Thread.sleep(10)
    }
    fail()
}

/**
 * Collects leaf texts depth-first, for example ["All", "A", "B", "Refresh", "A1\nA2\nB1"]. A leaf
 * that is not a TextView throws ClassCastException.
 */
private fun texts(view: View): List<CharSequence> =
    if (view is ViewGroup) (0 until view.childCount).flatMap { texts(view.getChildAt(it)) } else listOf((view as TextView).text)

/**
 * Clicks the first view whose text contains the given text, ignoring case, in traversal order.
 * Tabs come before the card list, so "B" hits the B tab and not "B1". It throws when nothing
 * matches.
 */
private fun click(view: View, text: String) = ArrayList<View>().also { view.findViewsWithText(it, text, View.FIND_VIEWS_WITH_TEXT) }[0].performClick()

/**
 * Builds lenient JSON with unquoted keys and strings, which org.json accepts. A card's first
 * letter is its category, so ("A1", "A2", "B1") gives categories [A, B]. Every body deletes the id
 * "gone".
 */
private fun syncBody(showAll: Boolean, vararg cards: String) = """{data: {card_categories: [${cards.map { it[0] }.toSet().joinToString()}], show_all_tab: $showAll,
    sync_intervals: {app_open: 60, inbox_open: 30}, deleted_card_ids: [gone],
    cards: [${cards.joinToString { "{card_id: $it, category: ${it[0]}, text: $it}" }}]}}"""

/**
 * null when no job with this id is pending.
 */
private fun scheduledJob() = context.getSystemService(JobScheduler::class.java)!!.getPendingJob(91001)

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @Test
    fun launcherShowsMainComponent() {
        // The launch intent resolves the app's launcher activity, and setup runs it through
        // create, start and resume.
        val activity = buildActivity(MainActivity::class.java, context.packageManager.getLaunchIntentForPackage("com.brarevex")).setup().get()
        // The only text on screen is the main component name.
        assertEquals(listOf("BrareVex"), texts(activity.findViewById(android.R.id.content)!!))
    }
}

@RunWith(RobolectricTestRunner::class)
class CardsTest {
    @Test
    fun parsesResponses() {
        val parser = ResponseParser(SdkInstance("").logger)
        val data = (parser.parseSyncResponse(ResponseSuccess(syncBody(true, "A1"))) as ResultSuccess).data as SyncData
        // Checks each SyncData field from a body holding the single card A1.
        assertEquals("""["A"] 30 [gone] A1 true""", "${data.categoryData} ${data.syncInterval.inboxOpen} ${data.deletedCards} ${data.newCards[0].text} ${data.showAllCategory}")
        // Stripping "sync_" leaves no sync_intervals key, which must fail the parse.
        assertTrue(parser.parseSyncResponse(ResponseSuccess(syncBody(true).replace("sync_", ""))) is ResultFailure)
        for (parse in listOf(parser::parseSyncResponse, parser::parseDeleteResponse, parser::parseStatsSyncResponse)) assertTrue(parse(ResponseFailure) is ResultFailure)
        // An empty successful body must parse as success with data true.
        for (parse in listOf(parser::parseDeleteResponse, parser::parseStatsSyncResponse)) assertEquals(true, (parse(ResponseSuccess("")) as ResultSuccess).data)
    }

    @Test
    fun inboxShowsCategoriesRefreshesAndRedrawsOnNewUpdate() {
        // Registered and published before launch, because the fragment's onCreate starts the first
        // sync.
        SdkInstanceManager.addInstance(SdkInstance("inbox"))
        RestServer.publish("inbox", "cards/sync", syncBody(true, "A1", "A2", "B1"))
        val intent = Intent(context, CardActivity::class.java).putExtra(EXTRA_APP_ID, "inbox")
        val inbox = buildActivity(CardActivity::class.java, intent).setup().get().findViewById<View>(android.R.id.content)!!
        // All comes first because show_all_tab is true, and All lists every card.
        waitFor { texts(inbox) == listOf("All", "A", "B", "Refresh", "A1\nA2\nB1") }
        click(inbox, "B")
        waitFor { texts(inbox).last() == "B1" }
        // The new body adds B2 and deletes an absent id, so the store holds A1, A2, B1 and B2.
        RestServer.publish("inbox", "cards/sync", syncBody(true, "B2"))
        click(inbox, "Refresh")
        // B stays selected across the refresh.
        waitFor { texts(inbox).last() == "B1\nB2" }
        // No All tab and the only category is C. The selected B is gone, so C opens and shows C1
        // from the merged store.
        RestServer.publish("inbox", "cards/sync", syncBody(false, "C1"))
        // Runs on the test thread. A fresh SdkInstance with the same app id reaches the store the
        // screen uses, and syncing through NewUpdateHandler's listener must redraw it.
        CardStore.forInstance(SdkInstance("inbox")).sync(INBOX_OPEN, NewUpdateHandler.syncCompleteListener)
        waitFor { texts(inbox) == listOf("C", "Refresh", "C1") }
    }
}

@RunWith(RobolectricTestRunner::class)
class RttTest {
    /**
     * Re-registered for every test, since JUnit builds a new test object per test method.
     */
    private val instance = SdkInstance("rtt", rttSyncInterval = 60_000).also { SdkInstanceManager.addInstance(it) }

    @Test
    fun backgroundSchedulesSyncJobOnlyWhenRttAndBackgroundSyncAreOn() {
        RttModuleManager.initialiseModule()
        LifecycleManager.onAppBackground(context)
        // The job must run RttSyncJob with a latency equal to this instance's 60_000 interval.
        assertEquals("${RttSyncJob::class.java.name} 60000", "${scheduledJob()!!.service.className} ${scheduledJob()!!.minLatencyMillis}")
        // Clears the job so the checks below start with nothing pending.
        context.getSystemService(JobScheduler::class.java)!!.cancelAll()
        instance.isRttEnabled = false
        LifecycleManager.onAppBackground(context)
        instance.isRttEnabled = true
        instance.isBackgroundSyncEnabled = false
        // Neither background call may schedule. Nothing is cleared between them, so the one
        // assertion covers both.
        LifecycleManager.onAppBackground(context)
        assertNull(scheduledJob())
    }

    @Test
    fun syncJobStoresCampaignsReschedulesAndFinishes() {
        RestServer.publish("rtt", "rtt/campaigns", "{global_delay: 0, campaigns: [{campaign_id: c1, trigger_event: buy}]}")
        val job = buildService(RttSyncJob::class.java).create().get()
        // JobParameters has no public constructor, so the test uses its 13-argument one by
        // reflection. It fails when no such constructor exists.
        val constructor = JobParameters::class.java.constructors.first { it.parameterCount == 13 }
        // Each int argument, the job id among them, gets 91001, and each boolean gets false. All
        // other arguments get null.
        val values = mapOf<Class<*>, Any>(Int::class.java to 91001, Boolean::class.java to false)
        job.onStartJob(constructor.newInstance(*constructor.parameterTypes.map { values[it] }.toTypedArray()) as JobParameters)
        waitFor { shadowOf(job).isJobFinished }
        // The run must store the published campaigns for app "rtt".
        assertEquals(setOf("buy"), RttInstanceProvider.getRepositoryForInstance(context, instance).cache.triggerEvents)
        // After finishing, a job must be pending again.
        assertNotNull(scheduledJob())
    }

    @Test
    fun eventShowsTriggerNotificationOnlyWhenEligible() {
        // Not registered in SdkInstanceManager. Only the controller, repository and event path use
        // it.
        val instance = SdkInstance("event")
        // The same repository object the event path uses, since it is keyed by app id. Later lines
        // change its delay and show time.
        val repository = RttInstanceProvider.getRepositoryForInstance(context, instance)
        RestServer.publish("event", "rtt/campaigns", """{global_delay: 0, campaigns: [{campaign_id: c1, trigger_event: buy},
            {campaign_id: c2, trigger_event: quit, offline_payload: {title: Offline}}]}""")
        RttInstanceProvider.getControllerForInstance(instance).onBackgroundSync(context)
        val manager = context.getSystemService(NotificationManager::class.java)!!
        val shown = { shadowOf(manager).allNotifications.map { it.extras.getString(EXTRA_TITLE) } }
        // Publishes the c1/buy answer before each event, so every call sees its own segment flag
        // and notification.
        fun event(name: String, inSegment: Boolean = true, notification: String = "{title: Sale}") {
            RestServer.publish("event", "rtt/payload/c1/buy", "{in_segment: $inSegment, show_notification: true, notification: $notification}")
            EventProcessor(instance).processEvent(context, Event(name))
        }
        // Three events that must not notify: view triggers nothing, the user is outside the
        // segment, and the notification is empty.
        event("view")
        event("buy", inSegment = false)
        event("buy", notification = "{}")
        assertTrue(shown().isEmpty())
        event("buy")
        // No answer is published for c2/quit, and the test expects c2's offline title.
        event("quit")
        assertEquals(listOf("Sale", "Offline"), shown())
        manager.cancelAll()
        // The quit notification has just set lastShowTime, so a 60_000 delay must block this buy.
        repository.globalDelay = 60_000
        event("buy")
        repository.lastShowTime = 0
        // With the delay passed, only the disabled instance can block this buy. RestServer throws
        // on disabled instances.
        instance.isEnabled = false
        event("buy")
        assertTrue(shown().isEmpty())
    }
}

@RunWith(RobolectricTestRunner::class)
class PushAmpTest {
    @Test
    fun backgroundSchedulesSyncJob() {
        SdkInstanceManager.addInstance(SdkInstance("pushamp"))
        PushAmpModuleManager.initialiseModule()
        LifecycleManager.onAppBackground(context)
        // Expects the pending job with id 91001 to run RttSyncJob.
        assertEquals(RttSyncJob::class.java.name, scheduledJob()!!.service.className)
    }
}
