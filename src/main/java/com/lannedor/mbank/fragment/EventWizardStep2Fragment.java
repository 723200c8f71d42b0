/*
 * Second step of a regular-event wizard. It fills its form from the shared static
 * RegularEventWizardFragment.regularEvent and lets the user edit a title, a start date picked from
 * a slide-up Persian calendar, a time value, an amount and a repeat period. It then validates the
 * form and writes the values back into that same object before calling onStep2Complete on the
 * listener. The calendar and the next button trade places through showCalender and
 * dismissCalender, and focus moves from title to date to time as each is filled. period and
 * periodCount live in fields. The radio group, the custom-period dialog callback or setData sets
 * them, and setRegularEventData copies them into the event.
 */
package com.lannedor.mbank.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatRadioButton;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lannedor.mbank.MBankApplication;
import com.lannedor.mbank.R;
import com.lannedor.mbank.common.AppLog;
import com.lannedor.mbank.common.CurrencyTextWatcher;
import com.lannedor.mbank.common.SettingManager;
import com.lannedor.mbank.component.AppPageFragment;
import com.lannedor.mbank.databaseModel.RegularEvent;
import com.lannedor.mbank.enums.FontType;
import com.lannedor.mbank.enums.SnackType;
import com.lannedor.mbank.enums.TimeShowType;
import com.lannedor.mbank.interfaces.CalenderActionListener;
import com.lannedor.mbank.interfaces.ChoosePeriodListener;
import com.lannedor.mbank.interfaces.EventWizardListener;
import com.lannedor.mbank.util.SnackUtil;
import com.lannedor.mbank.util.StringUtil;
import com.lannedor.mbank.util.TimeUtil;
import com.lannedor.mbank.util.Utils;
import com.lannedor.mbank.view.CustomButton;
import com.lannedor.mbank.view.CustomEditText;
import com.lannedor.mbank.view.CustomTextView;
import com.lannedor.mbank.view.PersianCalendarView;
import com.lannedor.mbank.view.dialogs.EventCustomPeriodDialog;
import com.sahandrc.calendar.PersianCalendar;

import java.util.Calendar;

public class EventWizardStep2Fragment extends AppPageFragment {

    private CustomEditText titleEditText;
    private CustomEditText startDateEditText;
    private CustomEditText timeEditText;
    private CustomEditText amountEditText;
    private CustomTextView currencyTextView;
    private CustomButton customButton;
    /**
     * Supplied by setEventWizardListener. The next button saves nothing while it is null.
     */
    private EventWizardListener eventWizardListener;
    /**
     * Start date written to the event. It is never null after setData. It holds either a fresh
     * calendar in Iran time or the event's stored start date, and a calendar pick replaces it with
     * that day at 08:00.
     */
    private PersianCalendar selectedDay;
    private PersianCalendarView persianCalendarView;
    /**
     * Created in setListeners and handed to the calendar view by initCalender. It receives the day
     * the user taps.
     */
    private CalenderActionListener calenderActionListener;
    /**
     * Current date from TimeUtil. onDaySelected compares picks against it so that today cannot be
     * chosen.
     */
    private PersianCalendar today;
    private InputMethodManager inputMethodManager;
    private Animation slidUpAnim;
    private Animation slidDownAnim;
    /**
     * Guards showCalender and dismissCalender so that repeated focus changes or clicks don't
     * replay the slide animations. onBackPressed reads it to decide whether back is consumed.
     */
    private boolean calenderVisible = false;
    private RadioGroup radioGroup;
    private AppCompatRadioButton weeklyRadioButton;
    private AppCompatRadioButton monthlyRadioButton;
    private AppCompatRadioButton customPeriodRadioButton;
    private ChoosePeriodListener choosePeriodListener;
    /**
     * 4 when weekly is checked, 2 when monthly is checked, 5 after a custom-period choice, or the
     * stored event's value when setData finds a custom count.
     */
    private int period;
    /**
     * 1 for weekly and monthly, or the number of days returned by the custom-period dialog.
     */
    private int periodCount;
    /**
     * Set only during validation in setRegularEventData. Values from 1 to 240 inclusive are
     * accepted.
     */
    private int eventTime;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        setInnerFragment();
        return inflater.inflate(R.layout.fragment_event_wizard_step2, container, false);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // ADJUST_RESIZE shrinks the window when the soft keyboard opens, so the lower fields and
        // the next button stay reachable.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        slidUpAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_in_up);
        slidDownAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_out_down);
        // The currency label follows the app's toman/rial setting. The amount field itself is not
        // converted here.
        currencyTextView.setText(SettingManager.getInstance().isUseToman() ? getString(R.string.toman) : getString(R.string.rial));
        // setData runs first so the form holds the stored event's values. Focus then goes to the
        // title with the keyboard raised.
        setData();
        initCalender();
        titleEditText.requestFocus();
        inputMethodManager.showSoftInput(titleEditText, InputMethodManager.SHOW_IMPLICIT);

    }

    /**
     * Copies the shared event into the form. The date, time and amount fields are filled only for
     * positive values, so a new event with zeros leaves them blank. With periodCount 1, period 4
     * checks weekly and 2 checks monthly, and any other period checks nothing. Any other
     * periodCount, 0 included, checks the custom button and copies period and count from the
     * event.
     */
    private void setData() {
        RegularEvent regularEvent = RegularEventWizardFragment.regularEvent;
        titleEditText.setText(regularEvent.getTitle());
        // selectedDay is created even when the event has no start date, so setRegularEventData can
        // always read it.
        selectedDay = new PersianCalendar();
        selectedDay.setTimeZone(TimeUtil.iranTimeZone);
        if (regularEvent.getExecuteStartDate() > 0) {
            selectedDay.setTimeInMillis(regularEvent.getExecuteStartDate());
            startDateEditText.setText(selectedDay.getPersianShortDate());
        }
        if (regularEvent.getExecuteTime() > 0) {
            timeEditText.setText(String.valueOf(regularEvent.getExecuteTime()));
        }
        if (regularEvent.getAmount() > 0) {
            amountEditText.setText(String.valueOf(regularEvent.getAmount()));
        }
        if (regularEvent.getPeriodCount() == 1) {
            if (regularEvent.getPeriod() == 4)
                weeklyRadioButton.setChecked(true);
            else if (regularEvent.getPeriod() == 2)
                monthlyRadioButton.setChecked(true);
        } else {
            customPeriodRadioButton.setChecked(true);
            period = regularEvent.getPeriod();
            periodCount = regularEvent.getPeriodCount();
            // For example, periodCount 10 labels the button "10 " followed by the localized day
            // string.
            customPeriodRadioButton.setText(periodCount + " " + getString(R.string.day));
        }
    }

    @Override
    protected void getExtra() {
        super.getExtra();
    }

    /**
     * today is loaded here and not in setData. The calendar opens on it and reports picks to
     * calenderActionListener.
     */
    private void initCalender() {
        today = new PersianCalendar();
        today.setTimeInMillis(TimeUtil.getCurrentDate());
        persianCalendarView.init(getChildFragmentManager(), calenderActionListener, today, null);
        persianCalendarView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.colorPrimaryDark));
        persianCalendarView.setControllerVisible(true);
    }

    @Override
    protected void registerWidgets() {
        titleEditText = (CustomEditText) mainView.findViewById(R.id.event_title_edit_text);
        timeEditText = (CustomEditText) mainView.findViewById(R.id.step_2_time_edit_text);
        amountEditText = (CustomEditText) mainView.findViewById(R.id.step_2_amount_text_view);
        startDateEditText = (CustomEditText) mainView.findViewById(R.id.start_date_edit_text);
        currencyTextView = (CustomTextView) mainView.findViewById(R.id.step_2_amount_currency_text_view);
        customButton = (CustomButton) mainView.findViewById(R.id.step_2_next_button);
        persianCalendarView = (PersianCalendarView) mainView.findViewById(R.id.persian_calender_view);
        radioGroup = (RadioGroup) mainView.findViewById(R.id.step_2_period_radio_group);
        weeklyRadioButton = (AppCompatRadioButton) mainView.findViewById(R.id.step2_weekly_radio_button);
        monthlyRadioButton = (AppCompatRadioButton) mainView.findViewById(R.id.step2_monthly_radio_button);
        customPeriodRadioButton = (AppCompatRadioButton) mainView.findViewById(R.id.step2_custom_period_radio_button);
        // The three radio buttons are plain AppCompat widgets, so they get the app's normal
        // typeface explicitly.
        weeklyRadioButton.setTypeface(MBankApplication.getTypeFace(FontType.NORMAL));
        monthlyRadioButton.setTypeface(MBankApplication.getTypeFace(FontType.NORMAL));
        customPeriodRadioButton.setTypeface(MBankApplication.getTypeFace(FontType.NORMAL));

    }

    @Override
    protected void setListeners() {
        super.setListeners();
        // The date field takes no typing. Gaining focus swaps the keyboard for the calendar, and
        // losing focus hides the calendar.
        startDateEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean focus) {
                if (focus) {
                    Utils.hideKeyboard(getActivity());
                    showCalender();
                } else
                    dismissCalender();
            }
        });
        // Tapping any other field hides an open calendar. dismissCalender does nothing when it is
        // already hidden.
        titleEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                dismissCalender();
            }
        });
        timeEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                dismissCalender();
            }
        });
        amountEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                dismissCalender();
            }
        });
        // Next on the title keyboard jumps to the date. The calendar is shown before focus moves,
        // and calenderVisible stops the focus listener from animating it a second time.
        titleEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    Utils.hideKeyboard(getActivity());
                    showCalender();
                    startDateEditText.requestFocus();
                    return true;
                }
                return false;
            }
        });
        // Any change to the date text, whether from a calendar pick or set in code, moves focus to
        // the time field and asks for the keyboard.
        startDateEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                timeEditText.requestFocus();
                inputMethodManager.showSoftInput(timeEditText, InputMethodManager.SHOW_IMPLICIT);
            }
        });
        // Done on the amount keyboard runs the same validation and save as the next button.
        amountEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(final TextView v, final int actionId, final KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    setRegularEventData();
                    return true;
                }
                return false;
            }
        });
        // The amount text passes through CurrencyTextWatcher. It is therefore read back with
        // StringUtil.getLongNumber and never parsed directly.
        amountEditText.addTextChangedListener(new CurrencyTextWatcher(amountEditText));
        customButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (eventWizardListener != null)
                    setRegularEventData();
            }
        });
        // Only a day equal to today is rejected. It gets a warning snack, focus returns to the
        // title, and selectedDay and the date text stay as they were. Other days are moved to
        // 08:00:00.000 Iran time. For a pick at 14:37:12.500, the hour shift is -14+8 = -6, giving
        // 08:37:12.500, and the minute, second and millisecond steps then remove 37, 12 and 500.
        // The time zone is set first so HOUR_OF_DAY is read in Iran time.
        calenderActionListener = new CalenderActionListener() {
            @Override
            public void onDaySelected(final PersianCalendar persianCalendar) {
                dismissCalender();
                if (TimeUtil.isDaysAreEqual(persianCalendar, today)) {
                    SnackUtil.makeSnackBar(getActivity(), mainView, 0, SnackType.WARNING,
                            getString(R.string.event_today_invalid_day_select));
                    titleEditText.requestFocus();
                } else {
                    //iran time zone
                    persianCalendar.setTimeZone(TimeUtil.iranTimeZone);
                    persianCalendar.addPersianDate(Calendar.HOUR, -persianCalendar.get(Calendar.HOUR_OF_DAY) + 8);
                    persianCalendar.addPersianDate(Calendar.MINUTE, -persianCalendar.get(Calendar.MINUTE));
                    persianCalendar.addPersianDate(Calendar.SECOND, -persianCalendar.get(Calendar.SECOND));
                    persianCalendar.addPersianDate(Calendar.MILLISECOND, -persianCalendar.get(Calendar.MILLISECOND));
                    selectedDay = persianCalendar;
                    AppLog.logE("selected day time", TimeUtil.getFormattedTime(persianCalendar.getTimeInMillis(), TimeShowType.LONG_DATE_TIME));
                    // This text change fires the date watcher, which sends focus on to the time
                    // field.
                    startDateEditText.setText(persianCalendar.getPersianShortDate());
                }

            }

            @Override
            public void onMonthChanged(final int year, final int month) {

            }
        };
        // Only weekly and monthly change period here. The custom button is handled by its click
        // listener, which opens the dialog.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                setPeriod(i);
            }
        });
        // A confirmed dialog makes the period custom (5) with the chosen day count and shows that
        // count on the button.
        choosePeriodListener = new ChoosePeriodListener() {
            @Override
            public void onNewPeriodChoose(final int newPeriod) {
                period = 5;
                periodCount = newPeriod;
                customPeriodRadioButton.setText(periodCount + " " + getString(R.string.day));
            }

            @Override
            public void onPeriodChooseCancel() {
                // Cancelling before any custom count was chosen (period not yet custom) falls back to
                // monthly. Cancelling after one keeps the custom choice.
                if (period != 5)
                    monthlyRadioButton.setChecked(true);
            }
        };
        // Every click opens the dialog, even when custom is already checked. The dialog receives
        // the current periodCount.
        customPeriodRadioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openChooseCustomPeriodDialog();
            }
        });
    }

    /**
     * The next button slides out and the calendar slides in. Both views share the same two
     * Animation instances with dismissCalender.
     */
    private void showCalender() {
        if (!calenderVisible) {
            customButton.startAnimation(slidDownAnim);
            customButton.setVisibility(View.GONE);
            persianCalendarView.startAnimation(slidUpAnim);
            persianCalendarView.setVisibility(View.VISIBLE);
            calenderVisible = true;
        }
    }

    /**
     * Reverses showCalender: the button slides back in and the calendar slides out.
     */
    private void dismissCalender() {
        if (calenderVisible) {
            customButton.startAnimation(slidUpAnim);
            customButton.setVisibility(View.VISIBLE);
            persianCalendarView.startAnimation(slidDownAnim);
            persianCalendarView.setVisibility(View.GONE);
            calenderVisible = false;
        }
    }

    private void openChooseCustomPeriodDialog() {
        EventCustomPeriodDialog eventCustomPeriodDialog = new EventCustomPeriodDialog(getActivity(), R.layout.period_choose_dialog_layout,
                true, periodCount, choosePeriodListener);
        eventCustomPeriodDialog.show();
    }

    /**
     * Clears old errors, then checks in order: title, date and time are not empty, time is 1 to
     * 240, amount is not empty, and amount is not 0. Only the first failing field gets focus and
     * an error. For example, a time of "300", or "abc" read as 0, fails the range check, while
     * "24" passes. Only when every check passes are the fields copied into the shared event and
     * onStep2Complete called.
     */
    private void setRegularEventData() {
        titleEditText.setError(null);
        startDateEditText.setError(null);
        timeEditText.setError(null);
        amountEditText.setError(null);
        if (titleEditText.getText().toString().isEmpty()) {
            titleEditText.requestFocus();
            titleEditText.setError(getString(R.string.empty_error));
        } else if (startDateEditText.getText().toString().isEmpty()) {
            startDateEditText.requestFocus();
            startDateEditText.setError(getString(R.string.empty_error));
        } else if (timeEditText.getText().toString().isEmpty()) {
            timeEditText.requestFocus();
            timeEditText.setError(getString(R.string.empty_error));
        } else {
            // Text that is not a plain integer within int range counts as 0, so the range check
            // below rejects it.
            try {
                eventTime = Integer.parseInt(timeEditText.getText().toString());
            } catch (NumberFormatException e) {
                eventTime = 0;
            }
            if (!(eventTime >= 1 && eventTime <= 240)) {
                timeEditText.requestFocus();
                timeEditText.setError(getString(R.string.invalid_event_time));
            } else if (amountEditText.getText().toString().isEmpty()) {
                amountEditText.requestFocus();
                amountEditText.setError(getString(R.string.empty_error));
            } else if (StringUtil.getLongNumber(amountEditText.getText().toString()) == 0) {
                amountEditText.requestFocus();
                amountEditText.setError(getString(R.string.invalid_event_amount));
            } else if (timeEditText.getText().toString().isEmpty()) {
                timeEditText.requestFocus();
                timeEditText.setError(getString(R.string.empty_error));
            } else {
                // The start date comes from selectedDay and not from the date text, so it carries
                // the 08:00 normalisation.
                RegularEventWizardFragment.regularEvent.setTitle(titleEditText.getText().toString());
                RegularEventWizardFragment.regularEvent.setExecuteStartDate(selectedDay.getTimeInMillis());
                RegularEventWizardFragment.regularEvent.setAmount(StringUtil.getLongNumber(amountEditText.getText().toString()));
                RegularEventWizardFragment.regularEvent.setExecuteTime(eventTime);
                RegularEventWizardFragment.regularEvent.setPeriod(period);
                RegularEventWizardFragment.regularEvent.setPeriodCount(periodCount);
                RegularEventWizardFragment.regularEvent.setPeriodCount(periodCount);
                eventWizardListener.onStep2Complete();
            }
        }
    }

    /**
     * Maps the checked radio id to period and count. Any other id, such as the custom button,
     * leaves both unchanged, so a custom period comes only from the dialog callback or setData.
     */
    private void setPeriod(int checkId) {
        switch (checkId) {
            case R.id.step2_weekly_radio_button:
                period = 4;
                periodCount = 1;
                break;
            case R.id.step2_monthly_radio_button:
                period = 2;
                periodCount = 1;
                break;
        }
    }


    @Override
    public int getFragmentID() {
        return 0;
    }

    @Override
    public CharSequence getFragmentTitle() {
        return null;
    }

    @Override
    public CharSequence getFragmentSubTitle() {
        return null;
    }

    /**
     * While the calendar is open, back only closes it and reports the event as handled. Otherwise
     * false lets the caller process back.
     */
    @Override
    public boolean onBackPressed() {
        if (calenderVisible) {
            dismissCalender();
            return true;
        } else
            return false;
    }

    public void setEventWizardListener(EventWizardListener eventWizardListener) {
        this.eventWizardListener = eventWizardListener;
    }
}
