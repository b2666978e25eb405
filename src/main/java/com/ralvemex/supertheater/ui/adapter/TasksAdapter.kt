/*
 * Shows a RecyclerView of tasks, each row built from the base part of a TaskItemBean. A row has a
 * title, a description with a highlighted target number, a completed/maximum progress line and an
 * action button styled by reward status. The list comes from the constructor or setTasks, and a
 * tap on a row goes to the OnTaskClickListener with that row's base bean.
 */
package com.ralvemex.supertheater.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.ralvemex.supertheater.R
import com.ralvemex.supertheater.mvp.model.TaskInfoBean.TaskItemBean
import com.ralvemex.supertheater.utils.SpanUtils

/**
 * 任务适配器，用于展示任务列表信息
 * @param context 上下文
 * @param tasks 任务数据列表
 */
class TasksAdapter(
    private val context: Context,
    private var tasks: List<TaskItemBean>? = null
) : RecyclerView.Adapter<TasksAdapter.ViewHolder>() {

    // 任务点击监听器
    private var listener: OnTaskClickListener? = null

    /**
     * 任务点击监听器接口
     */
    interface OnTaskClickListener {
        /**
         * 任务项点击回调
         * @param bean 被点击的任务数据
         */
        fun onTaskItemClick(bean: TaskItemBean.TaskBaseBean)
    }

    /**
     * ViewHolder 内部类，用于缓存列表项视图
     * @param itemView 列表项根视图
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Views are looked up once per holder and reused on every bind.
         */
        val titleView: TextView = itemView.findViewById(R.id.item_task_title)
        val progressView: TextView = itemView.findViewById(R.id.item_task_progress)
        val actionButton: TextView = itemView.findViewById(R.id.item_task)
        val contentView: TextView = itemView.findViewById(R.id.item_task_text)
    }

    /**
     * 创建 ViewHolder，加载任务列表项布局
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflater = LayoutInflater.from(context)
        val view = inflater.inflate(R.layout.item_fragment_adapter_task, parent, false)
        return ViewHolder(view)
    }

    /**
     * 绑定任务数据，并设置点击事件
     * @param holder ViewHolder 实例
     * @param position 当前任务索引
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // A null list or a null base returns early without changing the row's views.
        val bean = tasks?.get(position)?.base ?: return
        holder.apply {
            // 设置标题
            titleView.text = bean.title

            // 拆分任务内容结构
            val splitArray = bean.content.split("#")
            // content must contain '#': the parts before and after it surround showMax, and text
            // after a second '#' is dropped. Without '#', index 1 throws
            // IndexOutOfBoundsException. Example: content "Watch # episodes" with showMax 5 shows
            // "Watch " and " episodes" in title_bg with a red "5".
            val prefix = splitArray[0]
            val suffix = splitArray[1]

            // 富文本显示内容
            contentView.text = SpanUtils()
                .append(prefix).setForegroundColor(context.resources.getColor(R.color.title_bg))
                .append(bean.showMax).setForegroundColor(context.resources.getColor(R.color.red))
                .append(suffix).setForegroundColor(context.resources.getColor(R.color.title_bg))
                .create()

            // 富文本显示进度
            progressView.text = SpanUtils()
                .append("已完成").setForegroundColor(context.resources.getColor(R.color.title_bg))
                .append("${bean.complete}/${bean.max}").setForegroundColor(context.resources.getColor(R.color.red))
                .create()

            // 根据奖励状态设置按钮样式
            when (bean.rewardStatus) {
                // 0 means the task is still open and 1 means a reward can be claimed; any other
                // status leaves the button's text and background from the previous bind. The
                // progress line above shows, for example, complete 2 and max 5 as a red "2/5".
                0 -> {
                    actionButton.text = "去完成"
                    actionButton.background = ContextCompat.getDrawable(context, R.drawable.shape_task_btn)
                }
                1 -> {
                    actionButton.text = "领取奖励"
                    actionButton.background = ContextCompat.getDrawable(context, R.drawable.shape_task_btn_green)
                }
            }

            // 点击事件回调
            itemView.setOnClickListener {
                // The bean is captured on each bind, so a recycled row reports its current task.
                listener?.onTaskItemClick(bean)
            }
        }
    }

    /**
     * 返回任务列表项数量
     */
    override fun getItemCount(): Int = tasks?.size ?: 0

    /**
     * 设置任务点击监听
     * @param listener 点击监听器
     */
    fun setOnTaskClickListener(listener: OnTaskClickListener) {
        // Read at click time, so it can be set after rows are bound.
        this.listener = listener
    }

    /**
     * 更新任务数据集
     * @param tasks 新的任务数据列表
     */
    fun setTasks(tasks: List<TaskItemBean>?) {
        // This only swaps the reference; no notify call is made here, so rows show the new list
        // once the adapter is next notified.
        this.tasks = tasks
    }

}
