package com.fendavan.sdk.instabot;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Runs tasks one at a time, in order, on a single thread, each after its own delay. While delays
 * are ignored (after shutdown or during dump), tasks are collected instead of executed.
 */
public class InstabotQueue {
    private final ExecutorService executorService = Executors.newSingleThreadExecutor();
    private volatile CountDownLatch countDownLatch = new CountDownLatch(1);
    private AtomicBoolean ignoreDelay = new AtomicBoolean(false);
    private List<Task> tasks = new CopyOnWriteArrayList<>();

    /**
     * ignoreDelay is set before the latch is released, so a task woken from its delay is collected
     * rather than executed.
     */
    public void shutdown() {
        ignoreDelay.set(true);
        countDownLatch.countDown();
        executorService.shutdown();
    }

    public void put(final Task task) {
        // Tasks put after shutdown are dropped.
        if (!executorService.isShutdown()) {
            executorService.submit(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Wait for the task's delay; shutdown releases the latch early. It is made
                        // before the check, so a shutdown coming after the check releases this one.
                        countDownLatch = new CountDownLatch(1);
                        if (ignoreDelay.get()) {
                            tasks.add(task);
                        } else {
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        Thread.sleep(task.delay);
                                        countDownLatch.countDown();
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }).start();

                            countDownLatch.await();

                            if (ignoreDelay.get()) {
                                tasks.add(task);
                            } else {
                                task.doExecute();
                            }
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    public void put(List<Task> items) {
        if (items != null) {
            for (Task item : items) {
                put(item);
            }
        }
    }

    /**
     * Submits a marker behind every queued task and waits for it, so each earlier task has either
     * run or been collected; after shutdown, waits for the queue to drain instead. Returns the
     * live list without clearing it. Delays apply again once this returns, unless the queue is
     * shut down.
     */
    public List<Task> dump() {
        try {
            ignoreDelay.set(true);
            if (executorService.isShutdown()) {
                executorService.awaitTermination(Long.MAX_VALUE, TimeUnit.MILLISECONDS);
                return tasks;
            }
            final CountDownLatch countDownLatch = new CountDownLatch(1);
            executorService.submit(new Runnable() {
                @Override
                public void run() {
                    countDownLatch.countDown();
                }
            });
            countDownLatch.await();
            return tasks;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return tasks;
        } finally {
            ignoreDelay.set(executorService.isShutdown());
        }
    }

    abstract static class Task {
        long delay;

        Task(long delay) {
            this.delay = delay;
        }

        /**
         * Leaves delay at 0, so the task runs without waiting.
         */
        Task() { }

        abstract void execute();
        protected void doExecute() {

            execute();
        };
    }
}
