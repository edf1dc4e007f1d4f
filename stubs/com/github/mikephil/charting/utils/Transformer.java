// Stand-in for MPAndroidChart (com.github.mikephil.charting), which no registry here serves:
// maps values of one axis to pixels (named by the project's chart interfaces only).
package com.github.mikephil.charting.utils;

public class Transformer {
}
