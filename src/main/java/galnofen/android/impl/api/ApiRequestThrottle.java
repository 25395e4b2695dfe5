/*
 * Queues API requests and releases them to the listener according to a throttle state derived from
 * screen state, the start flag, a server throttle flag and network availability. Each submit,
 * screen change and network update triggers run, which walks the queue once; requests the state
 * holds back stay queued until a later trigger. start and stop also resume and pause the nop
 * task's countdown, and each API success or failure resets it.
 */
package galnofen.android.impl.api;

import java.util.Iterator;
import java.util.concurrent.atomic.AtomicBoolean;

import galnofen.android.impl.GalnofenContext;
import galnofen.android.impl.NetworkStatus;
import galnofen.android.impl.UpdateNetworkStatusCallback;
import galnofen.android.impl.plugin.callbacks.ScreenStatusChangeCallback;

public class ApiRequestThrottle extends ApiRequestContainer implements UpdateNetworkStatusCallback, ScreenStatusChangeCallback {

	enum ThrottleState {

		HighBandwidth, LowBandwidth, NoBandwidth, ServerThrottle, Hibernate, InitMissing, InitPhrase2Missing

	}

	private final int maxConcurrencyLevel = 2;
	private final ApiRequestThrottleListener apiRequestThrottleListener;
	private final AtomicBoolean running = new AtomicBoolean(false);
	private boolean screenOn = true;
	private final NopTask nop;
	private boolean serverThrottle = false;
	private NetworkStatus networkStatus;
	private boolean start;

	public ApiRequestThrottle(ApiRequestThrottleListener apiRequestThrottleListener, GalnofenContext galnofenCtx,
			NopTask nop) {
		this.apiRequestThrottleListener = apiRequestThrottleListener;
		this.nop = nop;
		this.networkStatus = galnofenCtx.getNetworkStatus();
		// Begins stopped, so until start() is called the state is InitMissing and only Init
		// requests are dispatched.
		stop();
	}

	public void onApiFail(ApiRequest request) {
		nop.getCountdown().reset();
	}

	public void onApiSuccess(ApiRequest request, ApiResponse response) {
		nop.getCountdown().reset();
	}

	@Override
	public void onScreenStatusChange(boolean screenOn) {
		this.screenOn = screenOn;
		run();
	}

	@Override
	public void onUpdateNetworkStatus(NetworkStatus networkStatus) {
		this.networkStatus = networkStatus;
		run();
	}

	public void run() {
		// Locks the same list that the inherited add, remove and clear lock on. Java monitors are
		// reentrant, so a listener that submits from inside this loop on the same thread gets past
		// the lock; the running flag makes that nested run return without walking the list.
		synchronized (this.apiRequests) {
			if (!running.get()) {
				running.set(true);
				final Iterator<ApiRequest> iterator = apiRequests.iterator();
				// The state is computed once per pass, so a change during dispatch takes effect on
				// the next run.
				ThrottleState state = throttleState();
				while (iterator.hasNext()) {
					final ApiRequest apiRequest = iterator.next();
					if (apiRequest != null) {
						switch (apiRequest.getType()) {
						// Init requests go out in every state except NoBandwidth, including
						// Hibernate, InitMissing and ServerThrottle.
						case Init:
							switch (state) {

							case NoBandwidth:
								break;

							default:
								// Removed from the queue before the listener is called, so the
								// request is no longer queued while it executes.
								iterator.remove();
								apiRequestThrottleListener.executeApiRequest(apiRequest);
								break;

							}
							break;

						case Discardable:
							switch (state) {

							case InitMissing:
							case Hibernate:
							case NoBandwidth:
								break;

							// Under server throttle, discardable requests are dropped and reported
							// as failed, while default requests still go out.
							case ServerThrottle:
								iterator.remove();
								apiRequestThrottleListener.failApiRequest(apiRequest);
								break;

							default:
								iterator.remove();
								apiRequestThrottleListener.executeApiRequest(apiRequest);
								break;

							}
							break;

						default:
							switch (state) {

							case InitMissing:
							case Hibernate:
							case NoBandwidth:
								break;

							default:
								iterator.remove();
								apiRequestThrottleListener.executeApiRequest(apiRequest);
								break;

							}
						}

					}
				}
				running.set(false);
			}
		}
	}

	public void start() {
		this.start = true;
		nop.getCountdown().resume();
	}

	public void startServerThrottle() {
		this.serverThrottle = true;
	}

	public void stop() {
		this.start = false;
		nop.getCountdown().pause();
	}

	public void stopServerThrottle() {
		this.serverThrottle = false;
	}

	public void submit(ApiRequest request) {
		synchronized (this.apiRequests) {
			// Duplicates by equals are not added again, but a pass still runs.
			if (!this.contains(request)) {
				super.add(request);
			}
		}
		run();
	}

	public ThrottleState throttleState() {
		networkStatus.update(); // XXX: update on every throttle check? what
								// about it's time consuming?
		ThrottleState state = ThrottleState.NoBandwidth;

		// Checks are ordered by priority: screen off beats everything, then a missing start, then
		// server throttle. For example screen on, started, no throttle, no Wi-Fi but WAN up gives
		// LowBandwidth, which run treats like HighBandwidth; online with neither Wi-Fi nor WAN
		// counts as HighBandwidth, and only offline stays NoBandwidth.
		if (!screenOn) {
			state = ThrottleState.Hibernate;
		} else if (!start) {
			state = ThrottleState.InitMissing;
		} else if (serverThrottle) {
			state = ThrottleState.ServerThrottle;
		} else if (networkStatus.isWifiAvailable()) {
			state = ThrottleState.HighBandwidth;
		} else if (networkStatus.isWanAvailable()) {
			state = ThrottleState.LowBandwidth;
		} else if (networkStatus.isOnline()) {
			state = ThrottleState.HighBandwidth;
		}
		return state;
	}

}
