// Stand-in for Google Play services (play-services-base), which needs the Play services app of a
// phone: a dialog fragment for a Play services error, which the stand-in never has.
package com.google.android.gms.common;

import android.app.DialogFragment;

public class ErrorDialogFragment extends DialogFragment {
}
