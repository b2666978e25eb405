package app.video.view

import com.ralvemex.supertheater.mvp.model.TaskInfoBean
import com.ralvemex.supertheater.mvp.model.UserBean

//任务中心
interface TaskView : LoadingView {
    //显示任务信息
    fun showTaskInfo(taskInfoBean: TaskInfoBean)

    //更新用户信息
    fun showUserInfo(userBean: UserBean)
}
