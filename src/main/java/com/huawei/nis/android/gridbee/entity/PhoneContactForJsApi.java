/*
 * Holds one phone contact (phone, name and an index letter) and orders contacts by that letter, so
 * that a sorted list groups names under letter headings with the "#" group last.
 * getSuspensionTitleText derives the heading from sortChar, and compareTo ranks contacts by
 * heading first and then by the raw sortChar.
 */
package com.huawei.nis.android.gridbee.entity;

import android.text.TextUtils;

import java.util.Objects;

public class PhoneContactForJsApi implements Comparable<PhoneContactForJsApi>
{
    public String phone;

    public String name;

    public String sortChar;

    /**
     * A "#" heading on this side is checked before the other side's, so this method returns 1 even
     * when both headings are "#". Otherwise the raw sortChar values are compared case-sensitively,
     * so "a" against "c" gives a negative result.
     */
    @Override
    public int compareTo(PhoneContactForJsApi o)
    {
        if (TextUtils.isEmpty(this.getSuspensionTitleText()))
        {
            return -1;
        }
        else if (o == null || TextUtils.isEmpty(o.getSuspensionTitleText()))
        {
            return 1;
        }
        else
        {
            if (this.getSuspensionTitleText().equals("#"))
            {
                return 1;
            }
            else if (o.getSuspensionTitleText().equals("#"))
            {
                return -1;
            }
            return this.getSortChar().compareTo(o.getSortChar());
        }
    }

    @Override
    public int hashCode()
    {
        // Only phone and name feed the hash, so two contacts with equal phone and name hash alike
        // whatever their sortChar.
        return Objects.hash(phone, name);
    }

    /**
     * @return the phone
     */
    public String getPhone()
    {
        return phone;
    }

    /**
     * @param phone
     *            the phone to set
     */
    public void setPhone(String phone)
    {
        this.phone = phone;
    }

    /**
     * @return the name
     */
    public String getName()
    {
        return name;
    }

    /**
     * @param name
     *            the name to set
     */
    public void setName(String name)
    {
        this.name = name;
    }

    /**
     * @return the sortChar
     */
    public String getSortChar()
    {
        return sortChar;
    }

    /**
     * @param sortChar
     *            the sortChar to set
     */
    public void setSortChar(String sortChar)
    {
        this.sortChar = sortChar;
    }

    public String getSuspensionTitleText()
    {
        // A null or empty sortChar becomes "#". Any other value is upper-cased, so "b" gives the
        // heading "B".
        return TextUtils.isEmpty(this.sortChar) ? "#" : this.sortChar.toUpperCase();
    }

    @Override
    public String toString()
    {
        return "PhoneContactForJsApi{" +
               "phone='" + phone + '\'' +
               ", name='" + name + '\'' +
               '}';
    }
}
