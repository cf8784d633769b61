package net.ralterio.kit.mob.loader

import android.app.Activity
import android.view.ViewGroup
import com.youth.mob.basic.bean.params.SlotRequestParams
import com.youth.mob.basic.result.listFlow.MobListFlowInstance

/** Loads a list-flow ad for a position through the mob SDK. */
class MobListFlowMediaLoaderHelper {

    fun loadListFlowMedia(
        activity: Activity,
        requestId: String,
        positionId: String,
        failedCallback: (code: Int, message: String) -> Unit,
        successCallback: (media: ListFlowMedia) -> Unit
    ) {
        val instance = MobListFlowInstance(positionId)
        instance.setLoadFailListener { code, message -> failedCallback(code, message) }
        instance.setLoadSuccessListener { successCallback(ListFlowMedia(activity, instance)) }
        instance.loadListFlowMedia(activity, SlotRequestParams())
    }

    /** A loaded ad; registering it on its container puts its view there and shows it. */
    class ListFlowMedia(private val activity: Activity, private val instance: MobListFlowInstance) {

        fun setMediaShowListener(listener: () -> Unit) = instance.setAdShowListener(listener)

        fun setMediaClickListener(listener: () -> Unit) = instance.setAdClickListener(listener)

        fun registerTemplateInteraction(container: ViewGroup) = instance.show(activity, container)
    }
}
