/*
 * A dialog that records speech through Android's SpeechRecognizer and passes the recognized text
 * to a caller-supplied listener. The mic button toggles recording through startVoiceListening, and
 * the language label switches between Thai and English before recording starts. Recognizer
 * callbacks come back to this class: partial and final results update a shared map that is handed
 * to the listener, and errors reset the UI and show a retry alert. The flags isRecording and
 * isForceStop are shared between the click handler, the recognizer callbacks and onDestroy, and
 * they decide whether a callback still changes the UI.
 */
package pelnevel.ortr.com.mevehicleinfo.presentation.dialog_speech_to_text;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pelnevel.ortr.com.mevehicleinfo.R;
import pelnevel.ortr.com.mevehicleinfo.TConnectModel;
import pelnevel.ortr.com.mevehicleinfo.utils.DialogAlert;
import pelnevel.ortr.com.mevehicleinfo.utils.FuncDialog;
import pelnevel.ortr.com.mevehicleinfo.views.ButtonFont;
import pelnevel.ortr.com.mevehicleinfo.views.TextViewFont;

/**
 * The fragment is its own RecognitionListener, so every recognizer event for this dialog arrives
 * in the callback methods below.
 */
public class DialogSpeechToText extends DialogFragment implements RecognitionListener {

    private static final String TAG = DialogSpeechToText.class.getCanonicalName();
    private ImageButton mImageMic;
    private ButtonFont mTxtChangeLanguage;
    /**
     * True between a start request and the final result, an error or a user stop; the mic click
     * uses it to choose between starting and stopping.
     */
    private Boolean isRecording = false;
    private SpeechRecognizer speechRecognizer;
    private String language = "th-TH";
    private SpeechToTextListener speechToTextListener;
    /**
     * The same map instance is passed to the listener on every update. Entries are written only
     * under currentResultKey, so a later result replaces the earlier text.
     */
    private final Map<Integer, String> resultArr = new HashMap<>();
    private TextViewFont mTextTapToTalk;
    private Integer currentResultKey = 0;
    private boolean isForceStop = false;//use when force stop mic
    /**
     * The listener is set directly on the new instance rather than put in the arguments bundle.
     * The model is stored as a Serializable argument so that onCreateView can read its language
     * code.
     */
    public static DialogSpeechToText newInstance(SpeechToTextListener speechToTextListener, TConnectModel model) {
        DialogSpeechToText dialogSpeechToText = new DialogSpeechToText();
        dialogSpeechToText.setOnSpeechToTextListener(speechToTextListener);
        Bundle bundle = new Bundle();
        bundle.putSerializable("KEY_T_CONNECT_MODEL", model);
        dialogSpeechToText.setArguments(bundle);
        return dialogSpeechToText;
    }

    /**
     * Inflates the layout, wires the views, then picks the recognition language from the model. A
     * language of "en" gives "en-US", and any other value keeps "th-TH". If there are no
     * arguments, or the model is null, the default "th-TH" and the layout's own label text stay in
     * place.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dialog_speech_to_text, container, false);
        initView(v);
        if (getArguments() != null) {
            TConnectModel model = (TConnectModel) getArguments().getSerializable("KEY_T_CONNECT_MODEL");
            String langStr = "th-TH";
            if (model == null)
                return v;
            if (model.getLanguage().equals("en")) {
                langStr = "en-US";
            }
            language = langStr;
            String finalLangStr = langStr;
            mTxtChangeLanguage.setText(getTitleLanguage(finalLangStr));
        }
        return v;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // The title feature has to be requested before the dialog's content is set, which is why
        // it is done here as soon as the dialog is created.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return dialog;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    @Override
    public void onDestroy() {
        // Set before the recognizer is stopped, so that any error callback the stop triggers
        // returns early in onError and does not touch the UI or show an alert.
        isForceStop = true;
        try {
            if (speechToTextListener != null) {
                speechToTextListener.onStopRecord();
            }
            // Stopping and destroying are inside the try block. If either throws, the exception is
            // only logged, and super.onDestroy still runs.
            speechRecognizer.stopListening();
            speechRecognizer.destroy();
        } catch (Exception ex) {
            Log.d(TAG, ex.toString());
        }
        super.onDestroy();
    }

    /**
     * Any code other than "en-US" gets the Thai title string.
     */
    private String getTitleLanguage(String finalLangStr) {
        return finalLangStr.equals("en-US") ? getResources().getString(R.string.eng) : getResources().getString(R.string.thai);
    }

    private void initView(View v) {
        mTxtChangeLanguage = v.findViewById(R.id.txt_change_language);
        mImageMic = v.findViewById(R.id.image_mic);
        mTextTapToTalk = v.findViewById(R.id.text_tap_to_talk);
        mImageMic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Disabling the button for 1000 ms stops rapid taps from sending several start and
                // stop toggles to the recognizer.
                mImageMic.setEnabled(false);

                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        mImageMic.setEnabled(true);
                    }
                }, 1000);
                startVoiceListening();
            }
        });
        mTxtChangeLanguage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDialogChangeLanguage();
            }
        });

        // The recognizer is created once per view and reused for every recording session until
        // onDestroy.
        initSpeechToText();
    }

    /**
     * Without a listener, taps do nothing. Stopping sets isForceStop so that a later error from
     * the halted session is ignored. Starting clears isForceStop, and the language button stays
     * disabled so the language cannot change in the middle of a session.
     */
    private void startVoiceListening() {
        if (speechToTextListener == null) {
            return;
        }
        if (isRecording) {
            mTxtChangeLanguage.setEnabled(true);
            isRecording = false;
            speechRecognizer.stopListening();
            mImageMic.setImageDrawable(getResources().getDrawable(R.drawable.ic_microphone));
            isForceStop = true;
            if (speechToTextListener != null) {
                speechToTextListener.onStopRecord();
            }
        } else {
            isForceStop = false;
            isRecording = true;
            mTxtChangeLanguage.setEnabled(false);
            speechToTextListener.onStartRecord();
            startRecord(language);
            mImageMic.setImageDrawable(getResources().getDrawable(R.drawable.ic_stop_button));
        }
    }

    /**
     * Flips between "en-US" and "th-TH" and sets the prompt and the button title to match. Each
     * tap toggles the language once; no other dialog is opened.
     */
    private void showDialogChangeLanguage() {
        if (language.equals("en-US")) {
            language = "th-TH";
            mTextTapToTalk.setText("แตะเพื่อพูด");
        } else {
            language = "en-US";
            mTextTapToTalk.setText("Tap to talk");
        }
        mTxtChangeLanguage.setText(getTitleLanguage(language));
    }

    /**
     * Builds a free-form recognition intent for the given language with partial results turned on,
     * so that onPartialResults streams text while the user speaks.
     */
    private void startRecord(String language) {
        final Intent rsIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);

        rsIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        rsIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, language);
        rsIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_PREFERENCE, language);
        rsIntent.putExtra(RecognizerIntent.EXTRA_SUPPORTED_LANGUAGES, language);
        rsIntent.putExtra(RecognizerIntent.EXTRA_ONLY_RETURN_LANGUAGE_PREFERENCE, language);
        rsIntent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE, language);
        rsIntent.putExtra(RecognizerIntent.EXTRA_RESULTS, language);
        rsIntent.putExtra(RecognizerIntent.EXTRA_PARTIAL_RESULTS, true);
        // Asks for 150000 ms, that is 150 seconds, of silence before input counts as complete. The
        // recognizer service decides whether it honours this extra.
        rsIntent.putExtra(RecognizerIntent.EXTRA_SPEECH_INPUT_COMPLETE_SILENCE_LENGTH_MILLIS, 150000);
        rsIntent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 25);
        speechRecognizer.startListening(rsIntent);
    }

    private void initSpeechToText() {
        // Uses the hosting activity as its context, so it has to run while the fragment is
        // attached. initView calls it from onCreateView.
        speechRecognizer = SpeechRecognizer.createSpeechRecognizer(getActivity());
        speechRecognizer.setRecognitionListener(this);
    }

    public void setOnSpeechToTextListener(SpeechToTextListener listener) {
        speechToTextListener = listener;
    }

    @Override
    public void onReadyForSpeech(Bundle params) {
        Log.d(TAG, "onReadyForSpeech params = " + params);
    }

    @Override
    public void onBeginningOfSpeech() {
        Log.d(TAG, "onBeginningOfSpeech");
    }

    @Override
    public void onRmsChanged(float rmsdB) {
    }

    @Override
    public void onBufferReceived(byte[] buffer) {
        Log.d(TAG, "onBufferReceived bytes = " + buffer);
    }

    @Override
    public void onEndOfSpeech() {
        Log.d(TAG, "onEndOfSpeech");
    }

    @Override
    public void onError(int i) {
        Log.d(TAG, "onError i = " + i);
        // An error that comes after a user stop or teardown is ignored, and no alert is shown.
        if (isForceStop) {
            return;
        }
        mImageMic.setImageDrawable(getResources().getDrawable(R.drawable.ic_microphone));
        isRecording = false;
        if (speechToTextListener != null) {
            speechToTextListener.onStopRecord();
        }
        String cause;
        // Maps the recognizer error code to a message. Client, network and network-timeout errors
        // all use the no-internet string. Any code not listed, such as a permissions error, falls
        // to the generic message.
        switch (i) {
            case SpeechRecognizer.ERROR_AUDIO:
                cause = getResources().getString(R.string.audio_recording_error);
                break;
            case SpeechRecognizer.ERROR_CLIENT:
                cause = getResources().getString(R.string.error_no_internet);
                break;
            case SpeechRecognizer.ERROR_NETWORK:
                cause = getResources().getString(R.string.error_no_internet);
                break;
            case SpeechRecognizer.ERROR_NO_MATCH:
                cause = getResources().getString(R.string.no_recognition_result_matched);
                break;
            case SpeechRecognizer.ERROR_NETWORK_TIMEOUT:
                cause = getResources().getString(R.string.error_no_internet);
                break;
            case SpeechRecognizer.ERROR_SPEECH_TIMEOUT:
                cause = getResources().getString(R.string.no_speech_input);
                break;
            case SpeechRecognizer.ERROR_RECOGNIZER_BUSY:
                cause = getResources().getString(R.string.recognition_service_busy);
                break;
            default:
                cause = getResources().getString(R.string.simple_error_message_2);
                break;

        }
        Log.d(TAG, "Error cause -> " + cause);
        DialogAlert.showAlertTryAgain(getContext(), cause, new FuncDialog() {
            @Override
            public void onPositive() {
                // Retry simulates a mic tap. isRecording is already false at this point, so the
                // tap goes through startVoiceListening and starts a new session.
                mImageMic.performClick();
            }

            @Override
            public void onNegative() {
                if (getDialog() != null)
                    getDialog().dismiss();
            }
        });
    }

    @Override
    public void onResults(Bundle bundle) {
        Log.d(TAG, "onResults bundle = " + bundle.toString() + " isEnd ? = ");
        List<String> resList = bundle.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
        if (speechToTextListener != null && resList != null && !resList.isEmpty() && !resList.get(0).isEmpty()) {
            resultArr.put(currentResultKey, resList.get(0));
            speechToTextListener.onSpeechResult(resultArr);
        }
        if (isRecording && speechToTextListener != null) {
            speechToTextListener.onStopRecord();
        }
        isRecording = false;
        mImageMic.setImageDrawable(getResources().getDrawable(R.drawable.ic_microphone));
        mTxtChangeLanguage.setEnabled(true);
    }

    @Override
    public void onPartialResults(Bundle bundle) {
        // Uses the same rules as onResults but leaves the recording state alone. Each partial
        // update overwrites the current entry, so the listener always sees the latest hypothesis
        // in the map.
        List<String> resList = bundle.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
        if (speechToTextListener != null && resList != null && !resList.isEmpty() && !resList.get(0).isEmpty()) {
            resultArr.put(currentResultKey, resList.get(0));
            speechToTextListener.onSpeechResult(resultArr);
        }
        Log.d(TAG, "onPartialResults bundle = " + bundle.toString());
    }

    @Override
    public void onEvent(int eventType, Bundle bundle) {
        Log.d(TAG, "onEvent eventType = " + eventType + " bundle = " + bundle.toString());
    }

    /**
     * Callbacks given to the host: the start and stop of recording, and every partial or final
     * text update.
     */
    public interface SpeechToTextListener {
        void onStartRecord();

        void onStopRecord();

        void onSpeechResult(Map<Integer, String> resultArr);
    }
}
