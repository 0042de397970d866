/*
 * Hosts the shipment screens: a toolbar, a tab strip with Pending and In Transit tabs, and a
 * ShipmentViewPager whose pages are fragments. Activity results, shipment list responses and
 * visibility counts that reach the activity are passed on to the fragment of the page now shown.
 * They are passed only when that fragment is a PendingShipmentFragment, and are otherwise dropped.
 */
package com.selmetor.sales.activities

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import com.google.android.material.tabs.TabLayout
import com.selmetor.sales.R
import com.selmetor.sales.adapter.ShipmentViewPager
import com.selmetor.sales.fragments.PendingShipmentFragment
import com.selmetor.sales.model.response.PendingShipmentResponseModel
import kotlinx.android.synthetic.main.activity_docket.*
import org.json.JSONObject

class ShipmentActivity : AppCompatActivity() {

    var mInTransitShipmentList : ArrayList<PendingShipmentResponseModel> = arrayListOf()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_docket)
        setSupportActionBar(docket_toolbar)
        assert(supportActionBar != null)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.title = "Shipments"


        docket_tab_l.addTab(docket_tab_l.newTab().setText("Pending"))
        docket_tab_l.addTab(docket_tab_l.newTab().setText("In Transit"))
        // The two tabs added above give the count of 2 handed to the adapter; setupWithViewPager
        // then rebuilds the tabs from the adapter's page titles.
        docket_viewpager_l.adapter = ShipmentViewPager(supportFragmentManager, docket_tab_l.tabCount)
        docket_tab_l.setupWithViewPager(docket_viewpager_l)

        // Selecting a tab moves the pager to the same position; a null tab is ignored.
        docket_tab_l.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(p0: TabLayout.Tab?) {
            }

            override fun onTabUnselected(p0: TabLayout.Tab?) {
            }

            //check Tab is select condition
            override fun onTabSelected(tab: TabLayout.Tab?) {
                //set Tab as view page fragment position
                if (null != tab) {
                    docket_viewpager_l.currentItem = tab.position
                }
            }
        })
    }

    /**
     * Results are handled by super first and then forwarded to the visible page's fragment.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val manager = supportFragmentManager
        // The tag has the form android:switcher:<pager id>:<position>, which FragmentPagerAdapter
        // uses for its pages, so only the fragment at the current position is found.
        val shipmentFragment =
                manager.findFragmentByTag(("android:switcher:" + R.id.docket_viewpager_l).toString() + ":" + docket_viewpager_l.currentItem)
        if (shipmentFragment is PendingShipmentFragment) {
            shipmentFragment.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * The home button triggers back navigation, and the result of super is still returned.
     */
    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        if (item != null && item.itemId == android.R.id.home)
            this.onBackPressed()
        return super.onOptionsItemSelected(item)
    }


    /**
     * Passes the JSON reply on to the visible PendingShipmentFragment; on any other page it is
     * dropped.
     */
    fun shipmentListResponse(resultObj: JSONObject){
        val manager = supportFragmentManager
        val shipmentFragment = manager.findFragmentByTag(("android:switcher:" + R.id.docket_viewpager_l).toString() + ":" + docket_viewpager_l.currentItem)
        if (shipmentFragment is PendingShipmentFragment) {
            shipmentFragment.shipmentListResponse(resultObj)
        }
    }

    /**
     * Hands the visible flag and count to the visible PendingShipmentFragment under the same tag
     * lookup.
     */
    fun visiblevisibleCountParams(visible: Int,count: Int){
        val manager = supportFragmentManager
        val shipmentFragment = manager.findFragmentByTag(("android:switcher:" + R.id.docket_viewpager_l).toString() + ":" + docket_viewpager_l.currentItem)
        if (shipmentFragment is PendingShipmentFragment) {
            shipmentFragment.visibleCountParams(visible, count)
        }
    }
}
