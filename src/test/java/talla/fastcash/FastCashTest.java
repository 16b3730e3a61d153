/*
 * Tests the register, login, profile and loan screens under Robolectric, driving them the way a
 * user would. Screens are entered only through launch, which goes through the manifest's launcher
 * entries, and follow, which builds whatever activity the previous screen started, with its own
 * intent. Input goes into the EditTexts first; then tap sends real touch events, and click also
 * advances the main looper past R.string.delay, so delayed navigation runs. Every check reads the
 * "preference" SharedPreferences file, which Robolectric empties between tests.
 */
package talla.fastcash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The app's jobs, each started as Android starts it: from a launcher entry, then by the screens' own intents. */
@RunWith(RobolectricTestRunner.class)
public class FastCashTest {

    // Register

    @Test
    public void registerSavesTheTrimmedDetailsAndOpensTheProfileOnce() throws Exception {
        // The helper taps Register twice. follow consumes the one started intent, so the null
        // check below proves the second tap opened no second profile.
        Activity register = register("28765432");

        // " Jane Wanjiru " is typed with spaces and read back without them, so the name is trimmed
        // before it is saved.
        assertEquals("Jane Wanjiru", prefs().getString("PREF_NAME", null));
        assertEquals("Equity", prefs().getString("PREF_BANK", null));
        assertEquals("0123456789", prefs().getString("PREF_ACCOUNT", null));
        assertEquals("0712345678", prefs().getString("PREF_PHONE", null));
        assertEquals("4321", prefs().getString("PREF_PIN", null));
        assertTrue(register.isFinishing());
        assertTrue(follow(register) instanceof UserProfileActivity);
        assertNull(shadowOf(register).getNextStartedActivity());
    }

    @Test
    public void registerWithAFieldBlankAfterTrimmingSavesNothing() throws Exception {
        // "   " trims to empty, so validation fails even though every field has text.
        Activity register = register("   ");

        assertEquals("Kindly provide all details.", ShadowToast.getTextOfLatestToast());
        // This only holds because each test starts with an empty preferences file.
        assertTrue(prefs().getAll().isEmpty());
        assertNull(shadowOf(register).getNextStartedActivity());
        assertFalse(register.isFinishing());
    }

    // Log in

    @Test
    public void loginWithTheDefaultsTappedTwiceAndThenWithTheSavedDetailsTypedWithSpacesOpensTheProfileOnce() throws Exception {
        // Nothing is saved yet, so this login succeeds only if the screen accepts 1000 and 0001
        // when PREF_PHONE and PREF_PIN are absent.
        Activity login = launch(LoginActivity.class);
        type(login, R.id.phoneNumber, "1000");
        type(login, R.id.password, "0001");
        // The first tap only idles the looper and does not advance it past the delay. The click
        // that follows both taps again and advances the clock, and exactly one profile intent is
        // still expected.
        tap(login.findViewById(R.id.login));
        click(login, R.id.login);
        assertTrue(login.isFinishing());
        assertTrue(follow(login) instanceof UserProfileActivity);
        assertNull(shadowOf(login).getNextStartedActivity());

        // Once a phone number and PIN are saved, they take the place of the defaults. The typed
        // values below carry spaces, so they must be trimmed before they are compared.
        save("PREF_PHONE", "0712345678", "PREF_PIN", "4321");
        login = launch(LoginActivity.class);
        type(login, R.id.phoneNumber, " 0712345678 ");
        type(login, R.id.password, " 4321 ");
        click(login, R.id.login);
        assertTrue(login.isFinishing());
        assertTrue(follow(login) instanceof UserProfileActivity);
    }

    @Test
    public void loginRefusesAWrongPinAndAnEmptyField() throws Exception {
        save("PREF_PHONE", "0712345678", "PREF_PIN", "4321");
        Activity login = launch(LoginActivity.class);
        type(login, R.id.phoneNumber, "0712345678");
        type(login, R.id.password, "0001");
        click(login, R.id.login);
        assertEquals("Login did not match, register account if you do not have one", ShadowToast.getTextOfLatestToast());

        // The phone number is still filled, so a blank PIN alone is enough to trigger the
        // empty-field message instead of the mismatch message.
        type(login, R.id.password, " ");
        click(login, R.id.login);
        assertEquals("Kindly provide both login details", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(login.isFinishing());
    }

    // Profile and loan

    @Test
    public void profileShowsTheSavedDetails() throws Exception {
        Activity profile = registeredProfile();
        String currency = profile.getString(R.string.currency);
        assertEquals("Jane Wanjiru - 0712345678", text(profile, R.id.fullNames));
        assertEquals("0123456789", text(profile, R.id.accountNumber));
        // The format is pinned exactly: the amount has no space after the currency, while the
        // rewards text below has one.
        assertEquals(currency + "0", text(profile, R.id.amountRequested));
        // PREF_AMOUNT is absent here, so the status is shown as not applied.
        assertEquals("Not Applied", text(profile, R.id.loanStatus));
        assertEquals(currency + " 0", text(profile, R.id.totalRewards));
    }

    @Test
    public void applyingSavesTheAmountAndOpensTheAppliedScreen() throws Exception {
        Activity profile = registeredProfile();
        // " 5000 " is saved as "5000", so the amount is trimmed too.
        type(profile, R.id.loansAmount, " 5000 ");
        click(profile, R.id.apply);

        assertEquals("5000", prefs().getString("PREF_AMOUNT", null));
        assertTrue(profile.isFinishing());
        Activity applied = follow(profile);
        assertTrue(applied instanceof AppliedSuccessfully);
        // Child 0 of the content view is the layout's root, so this cast requires the applied
        // layout's root to be a TextView.
        TextView message = (TextView) ((ViewGroup) applied.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(message.getText().toString().contains("received"));

        // A fresh login rebuilds the profile from prefs, which shows that the saved amount alone
        // drives the pending status.
        profile = registeredProfile();
        assertEquals("Pending Approval", text(profile, R.id.loanStatus));
        assertEquals(profile.getString(R.string.currency) + "5000", text(profile, R.id.amountRequested));
    }

    @Test
    public void applyRefusesAnEmptyAmountAndASecondLoan() throws Exception {
        Activity profile = registeredProfile();
        click(profile, R.id.apply);
        assertEquals("Specify Loan Amount", ShadowToast.getTextOfLatestToast());
        assertFalse(prefs().contains("PREF_AMOUNT"));

        // A saved amount stands for an earlier application, so it must block the new one and
        // remain "3000".
        save("PREF_AMOUNT", "3000");
        profile = registeredProfile();
        type(profile, R.id.loansAmount, "5000");
        click(profile, R.id.apply);
        assertEquals("Kindly wait for the first loan to be processed", ShadowToast.getTextOfLatestToast());
        assertEquals("3000", prefs().getString("PREF_AMOUNT", null));
        assertNull(shadowOf(profile).getNextStartedActivity());
    }

    /** Fills the register screen, the full names with spaces around them, and taps Register twice. */
    private static Activity register(String idNumber) {
        Activity register = launch(RegisterActivity.class);
        type(register, R.id.fullNames, " Jane Wanjiru ");
        type(register, R.id.bankname, "Equity");
        type(register, R.id.bankaccount, "0123456789");
        type(register, R.id.ID_number, idNumber);
        type(register, R.id.phoneNumber, "0712345678");
        type(register, R.id.password, "4321");
        // The first press is a plain tap with no wait for the delay. click then repeats it and
        // waits, which exercises a double tap.
        tap(register.findViewById(R.id.register));
        click(register, R.id.register);
        return register;
    }

    /** Saves a registration, then logs in with it: the profile screen the login opens. */
    private static Activity registeredProfile() throws Exception {
        // PREF_BANK and PREF_AMOUNT are not written here. A test can save PREF_AMOUNT before
        // calling this helper to simulate a loan that was already requested.
        save("PREF_NAME", "Jane Wanjiru", "PREF_ACCOUNT", "0123456789", "PREF_PHONE", "0712345678", "PREF_PIN", "4321");
        Activity login = launch(LoginActivity.class);
        type(login, R.id.phoneNumber, "0712345678");
        type(login, R.id.password, "4321");
        click(login, R.id.login);
        return follow(login);
    }

    /** Starts the activity from its launcher entry in the manifest, as Android's launcher does. */
    private static <T extends Activity> T launch(Class<T> type) {
        Context app = RuntimeEnvironment.getApplication();
        // The query only finds activities that declare MAIN and LAUNCHER in this package's
        // manifest. Both RegisterActivity and LoginActivity must therefore have launcher entries,
        // or the AssertionError below fails the test.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        for (ResolveInfo entry : app.getPackageManager().queryIntentActivities(main, 0)) {
            if (entry.activityInfo.name.equals(type.getName())) {
                // setup() runs the activity through create, start, resume and visible, so its
                // views exist and its listeners are set before anything is typed.
                return Robolectric.buildActivity(type, main.setClassName(app, type.getName())).setup().get();
            }
        }
        throw new AssertionError(type.getSimpleName() + " has no launcher entry");
    }

    /** Starts the activity that the given one asked for, with its intent. */
    private static Activity follow(Activity from) throws Exception {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull(next);
        // The started intent must name its class explicitly. asSubclass throws a
        // ClassCastException if that class is not an Activity.
        Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, next).setup().get();
    }

    private static SharedPreferences prefs() {
        // The name and mode must match the file the screens write, or every prefs check reads an
        // empty store.
        return RuntimeEnvironment.getApplication().getSharedPreferences("preference", Context.MODE_PRIVATE);
    }

    private static void save(String... keysAndValues) {
        SharedPreferences.Editor editor = prefs().edit();
        // The arguments are read as key and value pairs, so an odd count throws
        // ArrayIndexOutOfBoundsException on the last key.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            editor.putString(keysAndValues[i], keysAndValues[i + 1]);
        }
        // commit writes synchronously, so the next screen launched reads these values.
        editor.commit();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Taps the button, then lets the main looper run past the spinner's delay. */
    private static void click(Activity activity, int id) {
        tap(activity.findViewById(id));
        // The delay is a string resource parsed as milliseconds. idleFor advances the paused
        // looper clock by that much and runs every message posted for that window.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Long.parseLong(activity.getString(R.string.delay))));
    }

    /** Presses and lifts a finger on the view, as a user's tap reaches it. */
    private static void tap(View view) {
        // obtain takes downTime, eventTime, action, x, y and metaState. The point (1,1) lies
        // inside the view, and DOWN followed by UP is what makes the view handle a click.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        // A view may post its click instead of calling it directly, so the looper is idled to run
        // that posted click.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
