/*
 * Keeps one shared reward video media reference that callers store, replace or clear with null,
 * then read back.
 */
package com.youth.media.gromore.helper

import com.youth.media.gromore.GMRewardVideoMedia

object GMCommonHelper {
    private var rewardVideoMedia: GMRewardVideoMedia? = null

    fun getRewardVideoMedia(): GMRewardVideoMedia? {
        return rewardVideoMedia
    }

    /**
     * Returns the same field as getRewardVideoMedia.
     */
    fun getCurrentRewardVideoMedia(): GMRewardVideoMedia? {
        return rewardVideoMedia
    }

    fun setRewardVideoMedia(media: GMRewardVideoMedia?) {
        rewardVideoMedia = media
    }
}
