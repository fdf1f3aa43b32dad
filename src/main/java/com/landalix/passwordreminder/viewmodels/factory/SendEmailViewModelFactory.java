/*
 * Builds one repository from the WebService for the url and reuses it for every SendEmailViewModel
 * the factory creates.
 */
package com.landalix.passwordreminder.viewmodels.factory;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.landalix.passwordreminder.data.repository.SendEmailRepository;
import com.landalix.passwordreminder.data.service.API;
import com.landalix.passwordreminder.data.service.WebService;
import com.landalix.passwordreminder.viewmodels.SendEmailViewModel;

public class SendEmailViewModelFactory implements ViewModelProvider.Factory {
    private final SendEmailRepository repository;

    public SendEmailViewModelFactory(String url) {
        WebService webService = WebService.getInstance(url);
        API api = webService.Request(API.class);

        this.repository = new SendEmailRepository(api);
    }

    @NonNull
    @Override
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        // Returns a SendEmailViewModel whatever class is requested; the cast is unchecked.
        return (T) new SendEmailViewModel(this.repository);
    }
}
