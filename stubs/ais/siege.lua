-- Stand-in for one of the game's enemy AIs, in the form of the scripts the program writes.
local player 
local ai_pos 
local ai_loop_pos
local function AiLoop(loop_funcs, loop_pos) 
local ret
 player = AiPlayer() + 1
while (true) do 
ret = loop_funcs[loop_pos[player]]()
if (ret) then 
break 
end 
loop_pos[player] = loop_pos[player] + 1
end
 return true
 end

function InitAiScripts_siege()
ai_pos = {1, 1, 1, 1, 1, 1, 1, 1}
ai_loop_pos = {1, 1, 1, 1, 1, 1, 1, 1} 
end

local ai_loop_funcs = {
function() return AiForce(1,{"unit-tank",5}) end,
function() return AiForce(1,{"unit-tank",5}) end,
function() return AiForce(1,{"unit-tank",5}) end,
function() return AiForce(1,{"unit-bomber",5}) end,
function() return AiForce(1,{"unit-bomber",5}) end,
function() return AiForce(1,{"unit-bomber",5}) end,
function() return AiWaitForce(1) end,
function() return AiAttackWithForce(1) end,
function() 
ai_loop_pos[player] = 0; 
return false 
end,
}

local ai_funcs = { 
function() AiDebug(false) return false end,
function() return AiSet("unit-engineer", 6) end,
function() return AiNeed("unit-vault") end,
function() return AiNeed("unit-magmapump") end,
function() return AiWait("unit-vault") end,

function() return AiNeed("unit-camp") end,
function() return AiForce(0,{"unit-assault",5}) end,
function() return AiForce(0,{"unit-assault",5}) end,
function() return AiForce(0,{"unit-assault",5}) end,
function() return AiForce(0,{"unit-grenadier",5}) end,
function() return AiForce(0,{"unit-grenadier",5}) end,
function() return AiForce(0,{"unit-grenadier",5}) end,
function() return AiWaitForce(0) end,
function() return AiAttackWithForce(0) end ,
function() return AiNeed("unit-vfac") end,
function() return AiForce(2,{"unit-tank",5}) end,
function() return AiForce(2,{"unit-tank",5}) end,
function() return AiForce(2,{"unit-tank",5}) end,
function() return AiForce(2,{"unit-tank",5}) end,
function() return AiForce(2,{"unit-tank",5}) end,
function() return AiForce(2,{"unit-tank",5}) end,
function() return AiWaitForce(2) end,
function() return AiAttackWithForce(2) end ,
function() return AiNeed("unit-aircraftfactory") end,
function() return AiForce(3,{"unit-bomber",5}) end,
function() return AiForce(3,{"unit-bomber",5}) end,
function() return AiForce(3,{"unit-bomber",5}) end,
function() return AiForce(3,{"unit-bomber",5}) end,
function() return AiForce(3,{"unit-bomber",5}) end,
function() return AiForce(3,{"unit-bomber",5}) end,
function() return AiForce(3,{"unit-bomber",5}) end,
function() return AiForce(3,{"unit-bomber",5}) end,
function() return AiForce(3,{"unit-bomber",5}) end,
function() return AiForce(3,{"unit-bomber",5}) end,
function() return AiWaitForce(3) end,
function() return AiAttackWithForce(3) end ,
function() return AiLoop(ai_loop_funcs, ai_loop_pos) end, 
}

function Aisiege() 
return AiLoop(ai_funcs, ai_pos) 
end

RegisterAi("siege","siege",Aisiege,InitAiScripts_siege)
