/*
 * Builds AppViewModel from seven dependencies: context, session repository, update repository, FCM
 * token registrar, preferences, server clock and session event bus. create stores one provider per
 * dependency. get reads all seven and passes them to newInstance, which calls the constructor with
 * them in the same order. The factory keeps no other state, so each get produces a separate
 * AppViewModel.
 */
package id.co.bravinix.sihuda.navigation;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;

import id.co.bravinix.sihuda.core.notification.FcmTokenRegistrar;
import id.co.bravinix.sihuda.core.prefs.AppPreferences;
import id.co.bravinix.sihuda.core.session.SessionEventBus;
import id.co.bravinix.sihuda.core.session.SessionRepository;
import id.co.bravinix.sihuda.core.time.ServerClock;
import id.co.bravinix.sihuda.feature.update.AppUpdateRepository;

public final class AppViewModel_Factory implements Factory<AppViewModel> {
  /**
   * Each of the seven provider fields is final and set once in the constructor. They are read only
   * inside get.
   */
  private final Provider<Context> contextProvider;

  private final Provider<SessionRepository> sessionRepositoryProvider;

  private final Provider<AppUpdateRepository> updateRepositoryProvider;

  private final Provider<FcmTokenRegistrar> fcmTokenRegistrarProvider;

  private final Provider<AppPreferences> preferencesProvider;

  private final Provider<ServerClock> serverClockProvider;

  private final Provider<SessionEventBus> sessionEventBusProvider;

  private AppViewModel_Factory(Provider<Context> contextProvider,
      Provider<SessionRepository> sessionRepositoryProvider,
      Provider<AppUpdateRepository> updateRepositoryProvider,
      Provider<FcmTokenRegistrar> fcmTokenRegistrarProvider,
      Provider<AppPreferences> preferencesProvider, Provider<ServerClock> serverClockProvider,
      Provider<SessionEventBus> sessionEventBusProvider) {
    // The assignments simply copy each provider into its field. The constructor is private, so
    // create is the only way to build this factory.
    this.contextProvider = contextProvider;
    this.sessionRepositoryProvider = sessionRepositoryProvider;
    this.updateRepositoryProvider = updateRepositoryProvider;
    this.fcmTokenRegistrarProvider = fcmTokenRegistrarProvider;
    this.preferencesProvider = preferencesProvider;
    this.serverClockProvider = serverClockProvider;
    this.sessionEventBusProvider = sessionEventBusProvider;
  }

  @Override
  public AppViewModel get() {
    // Java evaluates these seven get calls left to right, so the context is fetched first and the
    // session event bus last. If, say, the update repository's provider throws, the preferences,
    // clock and event bus providers are never read and no AppViewModel is returned.
    return newInstance(contextProvider.get(), sessionRepositoryProvider.get(), updateRepositoryProvider.get(), fcmTokenRegistrarProvider.get(), preferencesProvider.get(), serverClockProvider.get(), sessionEventBusProvider.get());
  }

  /**
   * create takes the providers in the same order as the constructor. Swapping two of the same type
   * would compile, so the order must follow the parameter names.
   */
  public static AppViewModel_Factory create(Provider<Context> contextProvider,
      Provider<SessionRepository> sessionRepositoryProvider,
      Provider<AppUpdateRepository> updateRepositoryProvider,
      Provider<FcmTokenRegistrar> fcmTokenRegistrarProvider,
      Provider<AppPreferences> preferencesProvider, Provider<ServerClock> serverClockProvider,
      Provider<SessionEventBus> sessionEventBusProvider) {
    return new AppViewModel_Factory(contextProvider, sessionRepositoryProvider, updateRepositoryProvider, fcmTokenRegistrarProvider, preferencesProvider, serverClockProvider, sessionEventBusProvider);
  }

  /**
   * newInstance matches AppViewModel's constructor by position. Adding a dependency there means
   * adding a field, a create parameter and a get argument here in the same slot.
   */
  public static AppViewModel newInstance(Context context, SessionRepository sessionRepository,
      AppUpdateRepository updateRepository, FcmTokenRegistrar fcmTokenRegistrar,
      AppPreferences preferences, ServerClock serverClock, SessionEventBus sessionEventBus) {
    return new AppViewModel(context, sessionRepository, updateRepository, fcmTokenRegistrar, preferences, serverClock, sessionEventBus);
  }
}
