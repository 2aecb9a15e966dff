/*
 * Base fragment that queues the lazy tasks its subclass supplies once the activity is created. It
 * runs the PAGE_RESUME tasks on the next resume. onResume drains the whole queue, so each queued
 * task runs at most once, and tasks for other stages are dropped.
 */
package com.caldabex.apparena.na.app.base.page.lazy;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import java.util.ArrayDeque;
import java.util.Queue;

/**
 * Description:懒加载操作集成
 */
public abstract class LazyFragment extends Fragment {

    /**
     * 懒加载任务列表
     */
    private Queue<LazyTask> mLazyTaskList = new ArrayDeque<>(3);

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The queue is filled here, before the first onResume, so that first resume sees all
        // supplied tasks.
        initLazyTask();
    }

    /**
     * 获取懒加载任务数组
     */
    protected abstract LazyTask[] captureLazyTask();

    /**
     * 初始化列表懒加载任务列表
     */
    private void initLazyTask() {
        LazyTask[] lazyTaskArray = captureLazyTask();
        if (lazyTaskArray != null && lazyTaskArray.length != 0) {

            for (LazyTask lazyTask : lazyTaskArray) {
                mLazyTaskList.offer(lazyTask);
            }
        }
    }

    public void refrshData(){
        LazyTask[] lazyTaskArray = captureLazyTask();
        // Asks the subclass for its tasks again and runs the first item's load directly, ignoring
        // its config and finish flag. It needs a non-empty array whose first task has an item.
        lazyTaskArray[0].mLazyItem.lazy();
    }

    @Override
    public void onResume() {
        super.onResume();

        // After the first resume the queue is empty, so later resumes stop here.
        if (mLazyTaskList.size() == 0) {
            return;
        }

        // Every task is removed from the queue as it is examined. Skipped ones are never retried.
        while (mLazyTaskList.peek() != null) {
            LazyTask lazyTask = mLazyTaskList.poll();
            //任务是否含有系统事件阶段的操作
            if (lazyTask.mLazyFinish || lazyTask.mLazyConfig == null
                    || lazyTask.mLazyConfig.mLazyStage != LazyStage.PAGE_RESUME) {
                continue;
            }

            lazyTask.mLazyFinish = true;
            lazyTask.mLazyItem.lazy();
        }
    }
}
