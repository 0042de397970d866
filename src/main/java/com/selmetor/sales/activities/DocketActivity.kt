/*
 * Shows two docket lists in a tabbed pager and hands results from outside callers to the page
 * fragment they belong to. onCreate adds two tabs, builds DocketViewPager with the tab count and
 * ties tabs and pager together both ways. Each public method looks up a page fragment by its pager
 * tag, which most of them build from the page now shown, and forwards the call only when the
 * fragment is the expected type. Calls that find no page, or a page of another type, are silently
 * dropped.
 */
package com.selmetor.sales.activities

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import com.google.android.material.tabs.TabLayout
import com.selmetor.sales.R
import com.selmetor.sales.adapter.DocketViewPager
import com.selmetor.sales.fragments.PendingDocketFragment
import com.selmetor.sales.fragments.PendingDocketInTransitFragment
import kotlinx.android.synthetic.main.activity_docket.*
import org.json.JSONObject

class DocketActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_docket)
        setSupportActionBar(docket_toolbar)

        assert(supportActionBar != null)

        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.title = "Dockets"

        docket_tab_l.addTab(docket_tab_l.newTab().setText("Pending & Rework"))
        docket_tab_l.addTab(docket_tab_l.newTab().setText("In Transit"))

        // The tab count read here is 2 only because both tabs were added just above, so these
        // lines must stay in this order.
        val adapter = DocketViewPager(supportFragmentManager, docket_tab_l.tabCount)
        docket_viewpager_l.adapter = adapter
        docket_tab_l.setupWithViewPager(docket_viewpager_l)

        docket_tab_l.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {

            override fun onTabSelected(tab: TabLayout.Tab?) {

                // Keeps the pager on the same position as the tapped tab; a null tab leaves the
                // pager where it is.
                tab?.let { docket_viewpager_l.currentItem = it.position }
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {

            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {

            }
        })
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {

        when (item?.itemId) {

            // The toolbar's up arrow acts as the back button, and the item still goes on to the
            // superclass for the return value.
            android.R.id.home -> onBackPressed()
        }

        return super.onOptionsItemSelected(item)
    }

    fun addDockets(fbTransactionId: String) {

        // Pager pages are tagged "android:switcher:<pagerId>:<position>" by the fragment pager adapter
        val currentPage = supportFragmentManager.findFragmentByTag("android:switcher:${R.id.docket_viewpager_l}:${docket_viewpager_l.currentItem}")

        // A new docket is passed on only while the first page is shown; on the transit page it is
        // dropped. The cast is unchecked, so a page 0 of any other type would throw.
        if (docket_viewpager_l.currentItem == 0 && currentPage != null) (currentPage as PendingDocketFragment).addDockets(fbTransactionId)
    }

    fun docketListResponse(resultObj: JSONObject, fragmentPos: Int?) {

        // The page is the one whose list was asked for (0 the rework list, any other the transit
        // list), so a response arriving after the user switched tabs still goes to its own page.
        val currentPage = supportFragmentManager.findFragmentByTag("android:switcher:${R.id.docket_viewpager_l}:${if (fragmentPos == 0) 0 else 1}")

        // Null when that page has not been created yet; the response is then dropped.
        currentPage?.let {

            // Either page type takes the same response; a fragment of any other type gets nothing.
            when (currentPage) {

                is PendingDocketFragment -> {

                    currentPage.docketListResponse(resultObj)

                }

                is PendingDocketInTransitFragment -> {

                    currentPage.docketListResponse(resultObj)

                }
            }
        }
    }

    fun createShipmentResponse(response: JSONObject?) {

        // Uses the page now shown, so a shipment response that arrives after the user moved to the
        // transit page is dropped.
        val currentPage = supportFragmentManager.findFragmentByTag("android:switcher:${R.id.docket_viewpager_l}:${docket_viewpager_l.currentItem}")

        currentPage?.let {
            if (currentPage is PendingDocketFragment) {

                currentPage.createShipmentResponse(response)
            }
        }
    }

    /**
     * Only the first page can show rework comments; from the transit page nothing happens.
     */
    fun displayReworkComments(fbTransactionId: String) {

        val currentPage = supportFragmentManager.findFragmentByTag("android:switcher:${R.id.docket_viewpager_l}:${docket_viewpager_l.currentItem}")

        currentPage?.let {
            if (currentPage is PendingDocketFragment) currentPage.displayReworkComments(fbTransactionId)
        }
    }

    fun getDocketReworkCommentsResponse(response: JSONObject?) {

        val currentPage = supportFragmentManager.findFragmentByTag("android:switcher:${R.id.docket_viewpager_l}:${docket_viewpager_l.currentItem}")

        currentPage?.let {
            if (currentPage is PendingDocketFragment) currentPage.getDocketReworkCommentsResponse(response)
        }
    }

    /**
     * Only the first page's progress is closed, and only while it is the page shown.
     */
    fun dismissProgress(message: String?) {

        val currentPage = supportFragmentManager.findFragmentByTag("android:switcher:${R.id.docket_viewpager_l}:${docket_viewpager_l.currentItem}")

        currentPage?.let {
            if (currentPage is PendingDocketFragment) currentPage.dismissProgress(message)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

        super.onActivityResult(requestCode, resultCode, data)

        // After the superclass has handled the result, it is also passed to the first page when
        // that page is the one shown.
        val currentPage = supportFragmentManager.findFragmentByTag("android:switcher:${R.id.docket_viewpager_l}:${docket_viewpager_l.currentItem}")

        currentPage?.let {
            if (currentPage is PendingDocketFragment) currentPage.onActivityResult(requestCode, resultCode, data)
        }
    }
}
