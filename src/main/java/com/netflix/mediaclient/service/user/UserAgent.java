package com.netflix.mediaclient.service.user;

import com.netflix.mediaclient.android.app.Status;
import com.netflix.mediaclient.servicemgr.interface_.user.UserProfile;
import com.netflix.mediaclient.ui.api.UiManager;
import com.netflix.nfgsdk.internal.graphql.client.GraphQLClient;
import com.netflix.nfgsdk.internal.graphql.data.NgpAccountUpgradeMutation;
import com.netflix.nfgsdk.internal.graphql.data.NgpLoginConfigurationQuery;
import com.netflix.nfgsdk.internal.graphql.data.NgpRegistrationConfigurationMutation;
import java.util.List;

/**
 * The signed-in user, its profiles and the current profile, and the clients that act for it.
 * Written in Java so that callers may use both the getter and the property form of its members.
 */
public interface UserAgent {

    /** GUID of the current profile, null when there is none. */
    String getCurrentProfileGuid();

    /** The gamer profile ID of the current profile, null when no player is selected. */
    String getCurrentPlayerId();

    UserProfile getCurrentProfile();

    /** Every profile of the account, null when none are known. */
    List<UserProfile> getAllProfiles();

    /** True when a current profile exists and has been activated. */
    boolean isCurrentProfileActivated();

    /** True when the user is signed in with a current profile. */
    boolean isUserLoggedIn();

    UserType getUserType();

    void addListener(UserStatusListener listener);

    GraphQLClient getGraphQLClient();

    /** The client for the GraphQL requests that other parts send on the user's behalf. */
    GraphQLClient getNetworkClient();

    UiManager getUiManager();

    void getLoginConfig(NgpLoginConfigCallback callback);

    void getRegistrationConfig(NgpRegistrationConfigCallback callback);

    void getAccountUpgradeConfig(NgpAccountUpgradeConfigCallback callback);

    enum UserState {
        NotSignedIn,
        SignedIn,
        SignedInForceSelectProfile
    }

    enum LogoutReason {
        UserLogout,
        SharedLogout
    }

    interface NgpLoginConfigCallback {
        void onLoginConfigSuccess(NgpLoginConfigurationQuery.Data data);

        void onLoginConfigFail(Status status);
    }

    interface NgpRegistrationConfigCallback {
        void onRegistrationConfigSuccess(NgpRegistrationConfigurationMutation.Data data);

        void onRegistrationConfigFail(Status status);
    }

    interface NgpAccountUpgradeConfigCallback {
        void onAccountUpgradeConfigSuccess(NgpAccountUpgradeMutation.Data data);

        void onAccountUpgradeConfigFail(Status status);
    }
}
