/*
 * Links added AbsRequestTask objects into a chain through addNext and returns its head. Tasks are
 * collected in order with the fluent addTask, then build links the non-null ones in that order.
 */
package com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http.requesttask;

import java.util.ArrayList;
import java.util.List;

public class RequestTaskChain {

    public List<AbsRequestTask> tasks = new ArrayList<>();

    /**
     * 添加请求AbsRequestTask
     *
     * @param task 请求AbsRequestTask
     * @return 返回
     */
    public RequestTaskChain addTask(AbsRequestTask task) {
        tasks.add(task);
        return this;
    }

    /**
     * 构造task责任链
     *
     * @return 返回AbsRequestTask
     */
    public AbsRequestTask build() {
        // For example, tasks [null, A, null, B] gives A.addNext(B) and returns A; an empty or
        // all-null list returns null.
        AbsRequestTask first = null;
        // 作用是防空判断，若tasks中有为空的task则被跳过
        AbsRequestTask currentTask = null;

        for(AbsRequestTask task : tasks) {
            if (task == null) {
                continue;
            }

            if (first == null) {
                first = task;
                currentTask = task;
            } else {
                // Each task is linked only to the next non-null one.
                currentTask.addNext(task);
                currentTask = task;
            }
        }

        return first;
    }

}
