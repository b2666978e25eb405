package app.video.view

import com.ralvemex.supertheater.mvp.model.MusicBean

/**
 * onRewardGranted takes the red-packet amount first, then the gold.
 */
interface MusicRewardView : LoadingView {
    //    播放音乐
    fun onMusicLoadFailed() {}

    //播放音乐完成
    fun showMusic(musicBean: MusicBean)

    //更新进度条
    fun onRewardGranted(amountRed: Int, amountGold: Int)
}
