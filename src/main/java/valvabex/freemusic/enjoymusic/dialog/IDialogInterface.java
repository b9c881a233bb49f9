/*
 * Callbacks a dialog invokes once it has closed on the matching button.
 */
package valvabex.freemusic.enjoymusic.dialog;

/**
 * The two answers of a dialog.
 */
public interface IDialogInterface {
    void OnPositiveClick();

    void OnNegativeClick();
}
