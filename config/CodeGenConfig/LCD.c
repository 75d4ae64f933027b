<FMCG_COPYRIGHT>
#include "main.h"

// LCD memory of the six digits (left to right) and the segments of 0..9
static const uint8_t digitPos[6] = {9, 5, 3, 18, 14, 7};
static const uint8_t digitSeg[10] = {0xFC, 0x60, 0xDB, 0xF3, 0x67, 0xB7, 0xBF, 0xE4, 0xFF, 0xF7};

void init_LCD(void)
{
	LCD_C_initParam param = {0};
	param.clockSource = LCD_C_CLOCKSOURCE_ACLK;
	param.clockDivider = LCD_C_CLOCKDIVIDER_1;
	param.clockPrescalar = LCD_C_CLOCKPRESCALAR_16;
	param.muxRate = LCD_C_4_MUX;
	param.waveforms = LCD_C_LOW_POWER_WAVEFORMS;
	param.segments = LCD_C_SEGMENTS_ENABLED;
	LCD_C_init(LCD_C_BASE, &param);
	LCD_C_setPinAsLCDFunctionEx(LCD_C_BASE, LCD_C_SEGMENT_LINE_0, LCD_C_SEGMENT_LINE_21);
	LCD_C_setPinAsLCDFunctionEx(LCD_C_BASE, LCD_C_SEGMENT_LINE_26, LCD_C_SEGMENT_LINE_43);
	LCD_C_setVLCDSource(LCD_C_BASE, LCD_C_VLCD_GENERATED_INTERNALLY,
			LCD_C_V2V3V4_GENERATED_INTERNALLY_NOT_SWITCHED_TO_PINS);
	LCD_C_setVLCDVoltage(LCD_C_BASE, LCD_C_CHARGEPUMP_VOLTAGE_3_02V_OR_2_52VREF);
	LCD_C_enableChargePump(LCD_C_BASE);
	LCD_C_clearMemory(LCD_C_BASE);
	LCD_C_on(LCD_C_BASE);
}

void lcd_display_num(int32_t num, uint8_t clear)
{
	int8_t i;
	if (clear) {
		LCD_C_clearMemory(LCD_C_BASE);
	}
	if (num < 0) {
		num = -num;
	}
	for (i = 5; i >= 0; i--) {
		LCDMEM[digitPos[i]] = (num > 0 || i == 5) ? digitSeg[num % 10] : 0;
		num /= 10;
	}
}
