/*
 * Shows a two-tab picker above a wrapping grid of dated quantity boxes, built from a nullable
 * view-model state, and hosts composable content in a ComposeView under AppTheme. Tab and box taps
 * do not change anything locally; they only send intents through the caller's callback. So the
 * chosen tab and the highlighted box change only when a new state is passed in.
 */
package app.dough

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Tab
import androidx.compose.material.Text
import androidx.compose.material3.PrimaryTabRow
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.ixvevel.IxveVelCache
import app.ixvevel.IxveVelDate
import app.theme.AppTheme
import app.theme.SelectedBorderColor

/**
 * The whole column, box and date label alike, is the click target, and a tap sends
 * OnDoughDateSelected for this date. The border is SelectedBorderColor only while date.isSelected
 * is true and gray otherwise.
 */
@Composable
private fun CountInput(date:IxveVelDate, onIntent:(IxveVelViewModel.IxveVelIntent)->Unit){
    Column(modifier= Modifier.clickable(
        onClick = {
            onIntent(IxveVelViewModel.IxveVelIntent.OnDoughDateSelected(date))
        }
    ), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.CenterHorizontally)
    {
        // Modifier order matters here: padding comes after size, so the white background and
        // border fill only the top 100x38dp and leave a 4dp gap above the date label.
        Box(modifier= Modifier.size(width= 100.dp, height= 42.dp)
            .padding(bottom=4.dp)
            .background(Color.White, shape= RoundedCornerShape(2.dp))
            .border(1.dp,
                if(date.isSelected) SelectedBorderColor
                else Color.Gray,
                RoundedCornerShape(2.dp)), contentAlignment = Alignment.Center){
            Text(
                text = date.quantity.toString(),
                textAlign = TextAlign.Center
            )
        }
        Text(text= IxveVelCache.formatDateShort(date.date))
    }
}

@Composable
fun IxveVelTabs(state:IxveVelViewModel.IxveVelState?, intent:(IxveVelViewModel.IxveVelIntent)->Unit){
    // Nothing is drawn while state is null.
    state?.let {
        Column(modifier= Modifier.background(MaterialTheme.colors.background), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
            // Only trayState.isSelected decides the index, so any state where trays are not
            // selected highlights index 1, Patties.
            var tabIndex: Int = if(it.trayState.isSelected) 0 else 1
            PrimaryTabRow(selectedTabIndex = tabIndex, containerColor = MaterialTheme.colors.background) {
                Tab(
                    selected = it.trayState.isSelected,
                    onClick = { intent(IxveVelViewModel.IxveVelIntent.TrayTabSelectedIntent) },
                    text = { Text(text = "Trays") }
                )
                Tab(
                    selected = it.pattyState.isSelected,
                    onClick = { intent(IxveVelViewModel.IxveVelIntent.PattyTabSelectedIntent) },
                    text = { Text(text = "Patties") }
                )
            }
            FlowRow(modifier= Modifier
                .fillMaxWidth()
                .padding(horizontal = 8.dp)
                .padding(top = 16.dp), horizontalArrangement = Arrangement.Absolute.SpaceEvenly, verticalArrangement = (Arrangement.spacedBy(8.dp))) {
                // Boxes follow activeDoughList order and wrap onto new rows with 8dp between them;
                // the inner it here is each date and shadows the outer state.
                it.activeDoughList.forEach{
                    CountInput(it, intent)
                }
            }
        }
    }
}

fun composeView(composeView: ComposeView, content: @Composable () -> Unit) {
    // The composition survives the view being detached and reattached, and is disposed only when
    // the view tree's lifecycle owner is destroyed.
    composeView.setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
    composeView.setContent {
        AppTheme {
            content()
        }
    }
}
