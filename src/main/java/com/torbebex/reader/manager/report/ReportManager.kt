/*
 * Each public method names an event and packs its fields into a map. report serializes that map to
 * JSON and sends it through ApiService.reportMobEvent.
 */
package com.torbebex.reader.manager.report

import com.mitabex.basic.net.api.service.ApiService
import com.mitabex.basic.net.handleResult
import com.mitabex.basic.util.toJson

/** Sends the reader's ad events to the backend as report events; nothing waits for the answer. */
object ReportManager {

    fun reportAdFree(bookId: String, minute: Int, page: String) {
        report("ad_free", mapOf("book_id" to bookId, "minute" to minute, "page" to page))
    }

    fun reportChapterUnlock(bookId: String, count: Int, page: String) {
        report("chapter_unlock", mapOf("book_id" to bookId, "count" to count, "page" to page))
    }

    fun reportMaterialAction(actionPage: String, actionType: String, actionParams: String) {
        report("material_action", mapOf("action_page" to actionPage, "action_type" to actionType, "action_params" to actionParams))
    }

    fun reportSceneAction(sceneId: String, action: String, price: String) {
        report("scene_action", mapOf("scene_id" to sceneId, "action" to action, "price" to price))
    }

    private fun report(event: String, values: Map<String, Any>) {
        // handleResult gets a no-op success callback, so the answer is ignored.
        ApiService.getInstance().reportMobEvent(event, toJson(values)).handleResult({})
    }
}
