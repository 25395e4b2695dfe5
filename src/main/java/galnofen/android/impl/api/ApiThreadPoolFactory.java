/*
 * Chooses the executor for an API call from the "threadPool" name in its route config. Each named
 * pool is built the first time it is asked for, from its pool config, and then cached by name in a
 * map that lives as long as the factory. Whenever no method, route, pool name or pool config is
 * found, the caller's default pool is returned instead.
 */
package galnofen.android.impl.api;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import galnofen.android.impl.concurrent.TaskThreadpoolExecutor;
import galnofen.android.impl.util.DeviceInfo;

import org.json.JSONObject;

public class ApiThreadPoolFactory {

    private ConcurrentHashMap<String, TaskThreadpoolExecutor> threadPools = new ConcurrentHashMap<String, TaskThreadpoolExecutor>();
    private final ApiRoute apiRoute;

    public ApiThreadPoolFactory(ApiRoute apiRoute) {
        this.apiRoute = apiRoute;

    }

    protected static TaskThreadpoolExecutor createThreadPool(JSONObject threadPoolConfig) {

        long maxIdle = threadPoolConfig.optLong("maxIdle", 0);
        // Thread counts may be an integer, "cpu", "cpu+N" or "cpu-N"; anything missing or
        // unrecognized comes back as -1.
        int maxThreads = parseThreadNumber(threadPoolConfig.opt("maxThreads"));
        int minThreads = parseThreadNumber(threadPoolConfig.opt("minThreads"));

        // The thread counts are normalized in order. A negative max becomes the CPU count, and a
        // max of 0 becomes 1. Then min is clamped into 0..max. With 4 CPUs, maxThreads "cpu-6"
        // gives -2, which then becomes 4.
        if (maxThreads < 0) {
            maxThreads = getCpus();
        }

        if (maxThreads == 0) {
            maxThreads = 1;
        }

        if (minThreads < 0) {
            minThreads = 0;
        }

        if (minThreads > maxThreads) {
            minThreads = maxThreads;
        }

        // An absent or zero maxIdle becomes 10000 ms.
        if (maxIdle == 0) {
            maxIdle = 10000; // 10 seconds
        }

        return new TaskThreadpoolExecutor(minThreads, maxThreads, maxIdle, TimeUnit.MILLISECONDS);
    }

    private static int getCpus() {
        return DeviceInfo.availableProcessors();
    }

    protected static int parseThreadNumber(Object number) {
        if (number != null) {
            if (number instanceof String) {
                String numberStr = (String) number;
                if (numberStr.equals("cpu")) {
                    return getCpus();
                } else if (numberStr.startsWith("cpu+")) {
                    // "cpu+2" splits on '+' into ["cpu", "2"], giving the CPU count plus 2; a
                    // non-numeric suffix makes parseInt throw NumberFormatException.
                    return getCpus() + Integer.parseInt(numberStr.split("\\+")[1]);
                } else if (numberStr.startsWith("cpu-")) {
                    return getCpus() - Integer.parseInt(numberStr.split("-")[1]);
                }
            } else if (number instanceof Integer) {
                // Only Integer instances are accepted; other number types, such as Long or Double,
                // fall through to -1.
                return (Integer) number;
            }
        }
        return -1;
    }

    public TaskThreadpoolExecutor getThreadPoolExecutor(String method, ApiParams params, TaskThreadpoolExecutor defaultThreadPool) {
        {
            if (method != null) {
                JSONObject routeConfig = apiRoute.getApiRouteConfig(method, params);
                if (routeConfig != null) {
                    String threadPoolName = routeConfig.optString("threadPool", null);
                    if (threadPoolName != null) {
                        // A missing pool config returns the default pool without caching anything,
                        // so the config is looked up again on the next call.
                        if (!threadPools.containsKey(threadPoolName)) {
                            JSONObject threadPoolConfig = apiRoute.getThreadPoolConfig(threadPoolName);
                            if (threadPoolConfig == null) {
                                return defaultThreadPool;
                            }
                            TaskThreadpoolExecutor executor = createThreadPool(threadPoolConfig);
                            executor.setName(threadPoolName);
                            threadPools.put(threadPoolName, executor);
                        }
                        return threadPools.get(threadPoolName);
                    }
                }
            }
        }
        return defaultThreadPool;
    }

}
