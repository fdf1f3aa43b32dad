/*
 * Builds the repository once, from a WebService for the given url and an API created with the
 * tConnectId. That repository and the verified profile data are handed to every
 * ResetPasswordViewModel the factory creates.
 */
package com.landalix.passwordreminder.viewmodels.factory;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.landalix.passwordreminder.data.model.Response.VerifyIdResponse;
import com.landalix.passwordreminder.data.repository.ResetPasswordRepository;
import com.landalix.passwordreminder.data.service.API;
import com.landalix.passwordreminder.data.service.WebService;
import com.landalix.passwordreminder.viewmodels.ResetPasswordViewModel;

public class ResetPasswordViewModelFactory implements ViewModelProvider.Factory {
    private final ResetPasswordRepository repository;
    private final String tConnectId;
    private final VerifyIdResponse.Data userProfile;

    public ResetPasswordViewModelFactory(String tConnectId, String url, VerifyIdResponse.Data userProfile) {
        this.tConnectId = tConnectId;

        this.userProfile = userProfile;

        WebService webService = WebService.getInstance(url);
        API api = webService.Request(API.class, tConnectId);

        this.repository = new ResetPasswordRepository(api);
    }

    @NonNull
    @Override
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        // modelClass is not checked: any request returns a ResetPasswordViewModel through an
        // unchecked cast.
        return (T) new ResetPasswordViewModel(this.repository, this.userProfile);
    }
}
