<FMCG_COPYRIGHT>
#ifndef LCD_H_
#define LCD_H_

#include <stdint.h>

void init_LCD(void);
// Shows num on the six digits; clear = 1 blanks the digits first
void lcd_display_num(int32_t num, uint8_t clear);

#endif /* LCD_H_ */
