/*
 * Callbacks a home screen implements on top of LoadingView, for hot style types, banners, the
 * first video, the video list and user info.
 */
package app.video.view

import com.ralvemex.supertheater.mvp.model.BannerList
import com.ralvemex.supertheater.mvp.model.FirstVedioBean
import com.ralvemex.supertheater.mvp.model.HotStyleTypesList
import com.ralvemex.supertheater.mvp.model.SignInfoBean
import com.ralvemex.supertheater.mvp.model.UserBean

interface HomeView : LoadingView {
    fun onHotStyleTypesLoaded(data: HotStyleTypesList)

    /**
     * Accepts a null BannerList, unlike onHotStyleTypesLoaded, which needs data.
     */
    fun onBannersLoaded(list: BannerList?)

    //签到后刷新用户信息
    fun onUserInfoLoaded(user: UserBean, signInfo: SignInfoBean?)

    fun showFirstVideo(vedioBean: FirstVedioBean)

    fun showUserInfo(user: UserBean)

    fun onVideoListLoaded(data: BannerList?)
}
