package app.video.view

import com.ralvemex.supertheater.mvp.model.MusicBean

/**
 * updateProgress takes second first, then current; callers must keep that order.
 */
interface MusicRewardView : LoadingView {
    //    播放音乐
    fun onMusicStart()

    //播放音乐完成
    fun showMusic(musicBean: MusicBean)

    //更新进度条
    fun updateProgress(second: Int, current: Int)
}
