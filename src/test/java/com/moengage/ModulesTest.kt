package com.moengage

import android.app.Notification
import android.app.NotificationManager
import android.app.job.JobParameters
import android.app.job.JobScheduler
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.moengage.cards.core.internal.model.SyncData
import com.moengage.cards.core.internal.repository.remote.ResponseParser
import com.moengage.cards.core.model.SyncCompleteData
import com.moengage.cards.core.model.enums.SyncType
import com.moengage.cards.ui.CardActivity
import com.moengage.cards.ui.internal.NewUpdateHandler
import com.moengage.core.internal.SdkInstanceManager
import com.moengage.core.internal.lifecycle.LifecycleManager
import com.moengage.core.internal.logger.Logger
import com.moengage.core.internal.model.*
import com.moengage.core.internal.rest.*
import com.moengage.core.model.AccountMeta
import com.moengage.pushamp.internal.PushAmpModuleManager
import com.moengage.rtt.internal.*
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

private val context get() = RuntimeEnvironment.getApplication()

/** Runs the main looper until [check] holds, while the SDK's threads work. */
private fun waitFor(check: () -> Boolean) {
    repeat(200) {
        shadowOf(Looper.getMainLooper()).idle()
        if (check()) return
        Thread.sleep(10)
    }
    fail()
}

private fun texts(view: View): List<CharSequence> =
    if (view is ViewGroup) (0 until view.childCount).flatMap { texts(view.getChildAt(it)) } else listOf((view as TextView).text)

private fun click(view: View, text: String) {
    if (view is ViewGroup) (0 until view.childCount).forEach { click(view.getChildAt(it), text) }
    else if ((view as TextView).text == text) view.performClick()
}

private fun syncBody(showAll: Boolean, vararg cards: String) = """{"data": {"card_categories": ["A", "B"],
    "sync_intervals": {"app_open": 60, "inbox_open": 30}, "deleted_card_ids": ["gone"], "show_all_tab": $showAll,
    "cards": [${cards.joinToString { """{"card_id": "$it", "category": "${it[0]}", "text": "$it"}""" }}]}}"""

private fun scheduledJob() = context.getSystemService(JobScheduler::class.java)!!.getPendingJob(91001)

@RunWith(RobolectricTestRunner::class)
class CardsTest {
    @Test
    fun parsesResponses() {
        val parser = ResponseParser(Logger())
        val data = (parser.parseSyncResponse(ResponseSuccess(syncBody(true, "A1"))) as ResultSuccess).data as SyncData
        assertEquals("""["A","B"] 30 [gone] A true""", "${data.categoryData} ${data.syncInterval.inboxOpen} ${data.deletedCards} ${data.newCards[0].category} ${data.showAllCategory}")
        assertTrue(parser.parseSyncResponse(ResponseSuccess(syncBody(true).replace("sync_", ""))) is ResultFailure)
        assertTrue(parser.parseSyncResponse(ResponseFailure) is ResultFailure)
        assertEquals(true, (parser.parseDeleteResponse(ResponseSuccess("")) as ResultSuccess).data)
        assertEquals(true, (parser.parseStatsSyncResponse(ResponseSuccess("")) as ResultSuccess).data)
        assertTrue(parser.parseDeleteResponse(ResponseFailure) is ResultFailure && parser.parseStatsSyncResponse(ResponseFailure) is ResultFailure)
    }

    private fun openInbox(appId: String, body: String): View {
        SdkInstanceManager.addInstance(SdkInstance(appId))
        RestServer.publish(appId, "cards/sync", body)
        val intent = Intent(context, CardActivity::class.java).putExtra(CardActivity.EXTRA_APP_ID, appId)
        return Robolectric.buildActivity(CardActivity::class.java, intent).setup().get().findViewById(android.R.id.content)!!
    }

    @Test
    fun inboxShowsCategoriesAndRefreshes() {
        val inbox = openInbox("inbox", syncBody(true, "A1", "A2", "B1"))
        waitFor { texts(inbox) == listOf("All", "A", "B", "Refresh", "A1\nA2\nB1") }
        click(inbox, "B")
        waitFor { texts(inbox).last() == "B1" }
        RestServer.publish("inbox", "cards/sync", syncBody(true, "B2"))
        click(inbox, "Refresh")
        waitFor { texts(inbox).last() == "B1\nB2" }
        val noAllTab = openInbox("noAllTab", syncBody(false, "A1", "B1"))
        waitFor { texts(noAllTab) == listOf("A", "B", "Refresh", "A1") }
    }

    @Test
    fun newUpdateReachesOnlyItsAppsListenerOnInboxOpenWithUpdates() {
        val notified = mutableListOf<String>()
        listOf("one", "two").forEach { appId -> NewUpdateHandler.addListenerForInstance(appId) { notified += appId } }
        val listener = NewUpdateHandler.syncCompleteListener
        listener.onSyncComplete(SyncCompleteData(true, SyncType.INBOX_OPEN, AccountMeta("one")))
        listener.onSyncComplete(null)
        listener.onSyncComplete(SyncCompleteData(false, SyncType.INBOX_OPEN, AccountMeta("two")))
        listener.onSyncComplete(SyncCompleteData(true, SyncType.PULL_TO_REFRESH, AccountMeta("two")))
        NewUpdateHandler.removeListenerForInstance("one")
        listener.onSyncComplete(SyncCompleteData(true, SyncType.INBOX_OPEN, AccountMeta("one")))
        assertEquals(listOf("one"), notified)
    }
}

@RunWith(RobolectricTestRunner::class)
class RttTest {
    private val instance = SdkInstance("rtt", rttSyncInterval = 60_000).also { SdkInstanceManager.addInstance(it) }

    @Test
    fun backgroundSchedulesSyncJobOnlyWhenRttAndBackgroundSyncAreOn() {
        RttModuleManager.initialiseModule()
        LifecycleManager.onAppBackground(context)
        assertEquals(RttSyncJob::class.java.name, scheduledJob()!!.service.className)
        assertEquals(60_000L, scheduledJob()!!.minLatencyMillis)
        context.getSystemService(JobScheduler::class.java)!!.cancelAll()
        instance.isRttEnabled = false
        LifecycleManager.onAppBackground(context)
        instance.isRttEnabled = true
        instance.isBackgroundSyncEnabled = false
        LifecycleManager.onAppBackground(context)
        assertNull(scheduledJob())
    }

    @Test
    fun syncJobStoresCampaignsReschedulesAndFinishes() {
        RestServer.publish("rtt", "rtt/campaigns", """{"global_delay": 0, "campaigns": [{"campaign_id": "c1", "trigger_event": "buy"}]}""")
        val job = Robolectric.buildService(RttSyncJob::class.java).create().get()
        val constructor = JobParameters::class.java.constructors.first { it.parameterCount == 13 }
        val defaults = mapOf<Class<*>, Any>(Int::class.java to 91001, Boolean::class.java to false)
        job.onStartJob(constructor.newInstance(*constructor.parameterTypes.map { defaults[it] }.toTypedArray()) as JobParameters)
        waitFor { shadowOf(job).isJobFinished }
        assertEquals(setOf("buy"), RttInstanceProvider.getRepositoryForInstance(context, instance).cache.triggerEvents)
        assertNotNull(scheduledJob())
    }

    @Test
    fun eventShowsTriggerNotificationOnlyWhenEligible() {
        RestServer.publish("rtt", "rtt/campaigns", """{"global_delay": 0, "campaigns": [{"campaign_id": "c1", "trigger_event": "buy"},
            {"campaign_id": "c2", "trigger_event": "quit", "offline_payload": {"title": "Offline"}}]}""")
        RttInstanceProvider.getControllerForInstance(instance).onBackgroundSync(context)
        val shown = { shadowOf(context.getSystemService(NotificationManager::class.java)).allNotifications.map { it.extras.getString(Notification.EXTRA_TITLE) } }
        val event = { inSegment: Boolean, notification: String, name: String ->
            RestServer.publish("rtt", "rtt/payload/c1/buy", """{"in_segment": $inSegment, "show_notification": true, "notification": $notification}""")
            EventProcessor(instance).processEvent(context, Event(name))
        }
        event(true, """{"title": "Sale"}""", "view")
        event(false, """{"title": "Sale"}""", "buy")
        event(true, "{}", "buy")
        assertEquals(listOf<String>(), shown())
        event(true, """{"title": "Sale"}""", "buy")
        event(true, "{}", "quit")
        assertEquals(listOf("Sale", "Offline"), shown())
        val repository = RttInstanceProvider.getRepositoryForInstance(context, instance)
        assertTrue(repository.lastShowTime > 0)
        repository.globalDelay = 60_000
        event(true, """{"title": "Sale"}""", "buy")
        repository.lastShowTime = 0
        instance.isEnabled = false
        event(true, """{"title": "Sale"}""", "buy")
        assertEquals(2, shown().size)
    }
}

@RunWith(RobolectricTestRunner::class)
class PushAmpTest {
    @Test
    fun backgroundSchedulesSyncJob() {
        SdkInstanceManager.addInstance(SdkInstance("pushamp"))
        PushAmpModuleManager.initialiseModule()
        LifecycleManager.onAppBackground(context)
        assertEquals(RttSyncJob::class.java.name, scheduledJob()!!.service.className)
    }
}
