/*
 * Picks one video job at run time: conditions registered through link are tested in insertion
 * order against this job's data, the first match runs, and if none matches the optional fallback
 * runs. The chosen job executes inline with the same controller, and the inherited chained link is
 * refused.
 */
package com.velreren.sdk.player.data.job;

import com.velreren.sdk.player.data.IVideo;
import com.velreren.sdk.utils.job.Job;
import com.velreren.sdk.utils.job.JobController;
import com.velreren.video.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class VideoJobSwitcher extends VideoJob {

    private static final String TAG = "Player/Lib/Data/VideoJobSwitcher";

    /**
     * Predicate on the video data deciding whether its paired job is picked.
     */
    public static interface ISwitchCondition {
        public boolean checkPass(IVideo video);
    }

    class JobHolder {

        ISwitchCondition condition;
        VideoJob job;

        public JobHolder(ISwitchCondition condition, VideoJob job) {
            this.condition = condition;
            this.job = job;
        }

    }

    // fallbackJob可以为空
    private VideoJob fallbackJob;
    private final List<JobHolder> holders = new ArrayList<JobHolder>();

    public VideoJobSwitcher(IVideo data, VideoJobListener listener) {
        super(TAG, data, listener);
    }

    @Override
    public void onRun(JobController jc) {
        VideoJob chosenJob = null;

        synchronized (holders) {
            // First passing holder wins, so earlier links take priority when conditions overlap.
            for (JobHolder holder : holders) {
                if (holder.condition.checkPass(getData())) {
                    chosenJob = holder.job;
                    break;
                }
            }

            if (LogUtils.mIsDebug) {
                LogUtils.d(TAG, "onRun() find job " + chosenJob);
            }

            if (chosenJob == null) {
                if (LogUtils.mIsDebug) {
                    LogUtils.d(TAG, "onRun() find null job " + chosenJob);
                }
                chosenJob = fallbackJob;
            }
        }

        // With no match and no fallback, onRun does nothing.
        if (chosenJob != null) {
            // Runs outside the holders lock so a long job does not block link or getNextJobs.
            chosenJob.run(jc);
        }
    }

    public synchronized void link(ISwitchCondition condition, VideoJob job) {
        if (LogUtils.mIsDebug) {
            LogUtils.d(TAG, "link(" + condition + ", " + job + ")");
        }

        if (condition != null) {
            // guard the list with the same lock used while iterating it
            synchronized (holders) {
                holders.add(new JobHolder(condition, job));
            }
        } else {
            // A null condition marks the fallback; a later null-condition link replaces it.
            fallbackJob = job;
        }
    }

    @Override
    public void link(Job<IVideo>... jobs) {
        throw new UnsupportedOperationException("Don't link jobs for they will not be run.");
    }

    @Override
    public List<Job<IVideo>> getNextJobs() {
        // Fresh list of the conditional jobs only; the fallback is left out.
        List<Job<IVideo>> jobs = new ArrayList<Job<IVideo>>();
        synchronized (holders) {
            for (JobHolder holder : holders) {
                jobs.add(holder.job);
            }
        }
        return jobs;
    }

}
