package com.dramevel.detectivenotes

import androidx.fragment.app.Fragment

/** The help destination: how to use the notepad. */
class HelpFragment : Fragment(R.layout.fragment_help)
