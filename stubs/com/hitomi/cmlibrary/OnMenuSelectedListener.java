// Stand-in for CircleMenu's OnMenuSelectedListener (com.hitomi CircleMenu is not served): told the
// index, in the order added, of the sub button chosen.
package com.hitomi.cmlibrary;

public interface OnMenuSelectedListener {
    void onMenuSelected(int index);
}
