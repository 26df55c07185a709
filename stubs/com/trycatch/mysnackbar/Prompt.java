// Stand-in for TSnackbar's (com.trycatch.mysnackbar) Prompt style enum.
package com.trycatch.mysnackbar;

public enum Prompt {
    WARNING(0xFFFF9800);

    final int backgroundColor;

    Prompt(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }
}
