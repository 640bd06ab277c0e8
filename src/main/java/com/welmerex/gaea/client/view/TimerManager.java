/*
 * Keeps the running timers and handles start, tick and kill requests for them. The timer id picks
 * the list: 1000 to 1999 go to the foreground list and 3000 to 9999 to the background list, and
 * ids outside both ranges are ignored. handleStartTimer starts a TimerInfo and stores it unless
 * its id is already present. handleTimerTick routes a tick to a page window, an owner or a
 * dispatched action and drops timers that do not repeat, while handleKillTimer stops and removes
 * one timer or a whole group. getNextTimerId hands out background ids, and every handler returns
 * true.
 */
package com.welmerex.gaea.client.view;

import android.util.Log;

import com.welmerex.gaea.client.base.AppContext;
import com.welmerex.gaea.client.config.TimerInfo;
import com.welmerex.gaea.client.core.action.ActionDispatcher;
import com.welmerex.gaea.client.core.action.KillTimerLevel;
import com.welmerex.gaea.client.core.action.KillTimerRequest;
import com.welmerex.gaea.client.core.action.ShowMessageAction;
import com.welmerex.gaea.client.core.action.StartTimerRequest;
import com.welmerex.gaea.client.core.action.TimerRefreshAction;
import com.welmerex.gaea.client.core.action.TimerTickEvent;
import com.welmerex.gaea.client.core.page.PageHolder;
import com.welmerex.gaea.client.core.page.PageWindow;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.view.HtmlTimerView;

import java.util.ArrayList;

public class TimerManager {
    /**
     * Created lazily by getInstance and shared by all callers; the field is public, so other code
     * can also replace it directly.
     */
    public static TimerManager instance;

    /**
     * Each lock guards only a single get, add, remove or clear call. The loops below read size()
     * and index the lists outside any lock, so an entry read there may be null.
     */
    private Object[]            foregroundLock    = new Object[0];
    private byte[]              backgroundLock    = new byte[0];
    /**
     * Both lists hold TimerInfo entries and are searched by scanning for a matching timerId;
     * handleStartTimer skips adding an id that is already present.
     */
    private ArrayList           foregroundTimers  = new ArrayList();
    private ArrayList           backgroundTimers  = new ArrayList();

    private int                 nextForegroundId  = 2000;
    /**
     * Next id getNextTimerId returns; it cycles through 3000 to 9999, the same background range
     * the handlers test.
     */
    private int                 nextBackgroundId  = 3000;

    /**
     * Any exception from the list, such as an index made stale by a removal elsewhere, is logged
     * and turned into null, which every caller checks.
     */
    private TimerInfo getTimerInfo(int index, boolean isForeground) {
        try {
            if (isForeground) {
                synchronized (foregroundLock) {
                    return (TimerInfo) foregroundTimers.get(index);
                }
            } else {
                synchronized (backgroundLock) {
                    return (TimerInfo) backgroundTimers.get(index);
                }
            }
        } catch (Exception e) {
            Log.e("timeManager", "getTimerInfo() " + e.getMessage());
        }

        return null;
    }

    public static TimerManager getInstance() {
        if (instance == null) {
            instance = new TimerManager();
        }
        return instance;
    }

    private void addTimerInfo(TimerInfo info, boolean isForeground) {
        try {
            if (!isForeground) {
                synchronized (backgroundLock) {
                    backgroundTimers.add(info);
                }
            } else {
                synchronized (foregroundLock) {
                    foregroundTimers.add(info);
                }
            }
        } catch (Exception e) {
            Log.e("timeManager", "addTimerInfo() " + e.getMessage());
        }
    }

    /**
     * An out-of-range index is logged and ignored instead of thrown.
     */
    private void removeTimerInfo(int index, boolean isForeground) {
        try {
            if (isForeground) {
                synchronized (foregroundLock) {
                    foregroundTimers.remove(index);
                }
            } else {
                synchronized (backgroundLock) {
                    backgroundTimers.remove(index);
                }
            }
        } catch (Exception e) {
            Log.e("timeManager", "removeTimerInfo() " + e.getMessage());
        }
    }

    public boolean handleKillTimer(KillTimerRequest killTimerAction) {
        KillTimerLevel timerLevel = killTimerAction.level;
        int timerId = killTimerAction.timerId;
        TimerInfo info = null;
        
        // Page 0 from the dispatcher is checked first: while its HtmlPage is transitioning, the
        // request is accepted but no timer is stopped.
        PageHolder holder = ActionDispatcher.getInstance().getPage(0);

        if (holder != null && holder.getWindow() != null) {
            HtmlPage page = holder.getWindow().getPage();
            if (page != null && page.transitioning) {
                return true;
            }
        }
        
        // For a single id, only the first entry with that id in the matching list is removed, then
        // stopped; ids outside both ranges, such as 2500, fall through and nothing is stopped.
        if (timerLevel == KillTimerLevel.KILLTIMELEVEL_KILLTIMEBYIDONLY) {
            if (timerId >= 1000 && timerId <= 1999) {
                for (int i = 0; i < foregroundTimers.size(); i++) {
                    info = getTimerInfo(i, true);
                    if (info != null && info.timerId == timerId) {
                        Log.i("timeManager", "Start killTimer,timerID = "
                                + timerId);

                        removeTimerInfo(i, true);

                        info.stop();
                        break;
                    }
                }
                return true;
            }

            if (timerId >= 3000 && timerId <= 9999) {
                for (int i = 0; i < backgroundTimers.size(); i++) {
                    info = getTimerInfo(i, false);
                    if (info != null && info.timerId == timerId) {
                        Log.i("timeManager", "Start killTimer,timerID = "
                                + timerId);

                        removeTimerInfo(i, false);

                        info.stop();
                        break;
                    }
                }
                return true;
            }
        } else if (timerLevel == KillTimerLevel.KILLTIMELEVEL_KILLALLNORMALTIME) {
            // Only background timers whose owner is set and is not an HtmlTimerView are stopped
            // here; foreground timers and HTML timer views keep running.
            for (int i = 0; i < backgroundTimers.size(); i++) {
                info = getTimerInfo(i, false);
                if (info != null && info.owner != null) {
                    if (!(info.owner instanceof HtmlTimerView)) {
                        info.owner.stopTimer(info.timerId);
                        info.stop();
                        // remove(info) drops the entry by equality rather than by index, and the
                        // i-- that follows makes the entry now shifted into slot i get checked on
                        // the next pass.
                        synchronized (backgroundLock) {
                            backgroundTimers.remove(info);
                        }
                        // 删除后下一个条目前移到当前位置
                        i--;
                    }
                }
            }
        } else if (timerLevel == KillTimerLevel.KILLTIMELEVEL_KILLALLTIME) {
            // Every background timer with an owner is stopped and detached, every foreground
            // timer is stopped, then both lists are cleared.
            for (int i = 0; i < backgroundTimers.size(); i++) {
                info = getTimerInfo(i, false);
                if (info != null && info.owner != null) {
                    info.owner.stopTimer(info.timerId);
                    info.stop();
                    info.owner = null;
                }
            }
            for (int i = 0; i < foregroundTimers.size(); i++) {
                info = getTimerInfo(i, true);
                if (info != null) {
                    info.stop();
                }
            }
            // Both lists are cleared only after the two loops, so the indexes those loops use do
            // not shift while they run.
            synchronized (backgroundLock) {
                backgroundTimers.clear();
            }
            synchronized (foregroundLock) {
                foregroundTimers.clear();
            }

        }
        return true;
    }

    public boolean handleTimerTick(TimerTickEvent action) {
        int timerId = action.timerId;
        TimerInfo info = null;

        // 前台
        if (timerId >= 1000 && timerId <= 1999) {
            // Foreground ids have fixed meanings: 1001 and 1002 drive the top page window, 1003
            // starts a TimerThread, 1004 forwards to its owner, and 1005 and 1006 dispatch a
            // message action and a refresh action.
            for (int i = 0; i < foregroundTimers.size(); i++) {
                info = getTimerInfo(i, true);
                if (info != null && info.timerId == timerId) {
                    if (info.timerId == 1001
                            || info.timerId == 1002) {
                        PageHolder holder = ActionDispatcher
                                .getInstance().getPage(0);
                        // With no page at index 0 the timer has nothing to drive, so it is removed
                        // and stopped at once.
                        if (holder == null) {
                            removeTimerInfo(i, true);

                            info.stop();
                            return true;
                        }
                        PageWindow win = holder.getWindow();

                        if (win != null) {
                            win.onTimer(info.timerId);
                        }
                    } else if (info.timerId == 1004) {
                        if (info.owner != null
                                && info.owner.getTimerConfig().enabled) {// 如果定时器关
                                                                // 闭了则不处理
                            info.owner.onTimerTick(info.timerId);
                        }
                        // Forcing repeat to false makes a 1004 timer fire once: the check below
                        // then removes it even if it was started as repeating.
                        info.repeat = false;
                    } else if (info.timerId == 1003) {
                        new TimerThread(this).start();// 启动新线程
                        // Only 1003 is restarted in this method when repeating; the other
                        // foreground ids are not restarted here.
                        if (info.repeat) {
                            info.start();
                        }
                    } else if(info.timerId == 1005) {
                        ShowMessageAction noticeMsgAction = new ShowMessageAction();
                        ActionDispatcher.getInstance().dispatch(1, noticeMsgAction, AppContext.getContext());
                    } else if (info.timerId == 1006) {
                        TimerRefreshAction timerAction = new TimerRefreshAction();
                        ActionDispatcher.getInstance().dispatch(1, timerAction, AppContext.getContext());
                    }

                    if (!info.repeat) {
                        removeTimerInfo(i, true);
                    }
                    return true;
                }
            }
        }

        // 后台
        if (timerId >= 3000 && timerId <= 9999) {
            // 先执行
            for (int i = 0; i < backgroundTimers.size(); i++) {
                // The first pass only notifies: the owner gets the tick, and a non-repeating timer
                // also gets stopTimer from its owner and ends the scan, while repeating matches
                // let the loop go on.
                info = getTimerInfo(i, false);
                if (info != null && info.timerId == timerId) {
                    if (info.owner != null) {
                        info.owner.onTimerTick(timerId);
                    }
                    if (!info.repeat) {
                        if (info.owner != null) {
                            info.owner.stopTimer(timerId);
                        }
                        break;
                    }
                }
            }

            // 先执行，后删除
            for (int i = 0; i < backgroundTimers.size(); i++) {
                // The second pass scans again from index 0 instead of reusing the first pass's
                // index, then either removes and stops the first non-repeating match or restarts
                // repeating ones.
                info = getTimerInfo(i, false);
                if (info != null && info.timerId == timerId && !info.repeat) {
                    removeTimerInfo(i, false);
                    info.stop();
                    return true;
                }
                if (info != null && info.timerId == timerId && info.repeat) {
                    info.start();
                }
            }
            return true;
        }

        return true;
    }

    public boolean handleStartTimer(StartTimerRequest action) {
        int timerId = action.timerId;
        TimerInfo info = null;

        // 前台
        if (timerId >= 1000 && timerId <= 1999) {
            // A second start for an id already in the list is ignored, so the running timer keeps
            // its original interval and owner.
            for (int i = 0; i < foregroundTimers.size(); i++) {
                info = getTimerInfo(i, true);
                if (info != null && info.timerId == timerId) {
                    return true;
                }
            }

            // 加入
            info = new TimerInfo();
            info.repeat = action.repeat;
            info.interval = action.interval;
            info.owner = action.owner;
            info.timerId = action.timerId;

            // Started before it is stored; this branch does not return, but the background range
            // test below fails for ids under 2000, so the method ends at the final return.
            info.start();
            addTimerInfo(info, true);
        }

        // 后台
        if (timerId >= 3000 && timerId <= 9999) {
            for (int i = 0; i < backgroundTimers.size(); i++) {
                info = getTimerInfo(i, false);
                if (info != null && info.timerId == timerId) {
                    return true;
                }
            }

            // 加入
            info = new TimerInfo();
            info.repeat = action.repeat;
            info.interval = action.interval;
            info.owner = action.owner;
            info.timerId = action.timerId;

            info.start();

            addTimerInfo(info, false);
            return true;
        }

        return true;
    }

    public int getNextTimerId() {
        // Returns the current value, then advances; after 9999 is handed out the counter goes back
        // to 3000, so ids repeat every 7000 calls.
        int id = nextBackgroundId;
        nextBackgroundId += 1;
        if (nextBackgroundId > 9999) {
            nextBackgroundId = 3000;
        }

        return id;
    }
}
